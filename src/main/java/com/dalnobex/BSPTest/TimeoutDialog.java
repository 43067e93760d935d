/*
 * A modal Swing dialog for viewing and editing eight timeout and FRR/FAR values kept in
 * timeout.properties in the working directory. showDialog builds the dialog. The constructor lays
 * out a labelled form through addLabelTextRows, then fills each text field from the properties,
 * pairing fields and keys by array index. On OK, actionPerformed copies the field text back into
 * the same Properties object and stores the file. It then hides the dialog, which lets showDialog
 * dispose it and return. actionPerformed reaches the dialog through the static field that
 * showDialog sets.
 */
package com.dalnobex.BSPTest;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TimeoutDialog extends JDialog implements ActionListener {

  /**
   * Set by showDialog before the dialog is shown. actionPerformed reads it to hide the dialog and
   * to parent its error message.
   */
  private static TimeoutDialog dialog;
  private static String value = "";
  private JList list;

  /**
   * Loaded in the constructor and reused when saving. Keys in the file other than the eight field
   * names are therefore kept when the file is rewritten.
   */
  private Properties props = new Properties();

  /**
   * Property keys, in the same order as allfields. Entry i is both read into and written from
   * allfields[i], so reordering one array without the other mixes up the values.
   */
  private String[] allfieldnames = { "Timeout",
      "InsertTimeout",
      "SourcePresentTimeout",
      "CapturePresentTimeout",
      "CaptureTimeout",
      "VerifyTimeout",
      "FRRRequested",
      "FARRequested" };
  private JTextField[] allfields = new JTextField[allfieldnames.length];

  protected JLabel actionLabel;

  /**
   * Column count handed to each JTextField. It sets the preferred width, not a limit on the input.
   */
  protected static final int fieldWidth = 10;

  /**
   * Blocks until actionPerformed hides the dialog, because the dialog is modal, then disposes it.
   */
  public static String showDialog(Component frameComp, Component locationComp,
      String text, String title, String[] data, String initialValue,
      String selectionMode) {
    Frame frame = JOptionPane.getFrameForComponent(frameComp);
    dialog = new TimeoutDialog(frame,
        locationComp,
        text,
        title,
        data,
        initialValue,
        selectionMode);

    dialog.setResizable(false);
    // The dialog is modal, so this call blocks until actionPerformed hides it. Only then does
    // dispose run.
    dialog.setVisible(true);
    dialog.dispose();
    return value;
  }

  private TimeoutDialog(Frame frame, Component locationComp, String text,
      String title, Object[] data, String initialValue,
      String selectionMode) {
    // The true argument makes the dialog modal, which is what makes showDialog wait.
    super(frame, title, true);

    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(this);
    JButton setButton = new JButton("OK");
    // The command "Set" marks OK in actionPerformed. Cancel keeps its label as its command, so it
    // only closes the dialog.
    setButton.setActionCommand("Set");
    setButton.addActionListener(this);
    // Pressing Enter fires OK, which saves the values.
    getRootPane().setDefaultButton(setButton);
    JPanel buttonPane = new JPanel();
    buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
    buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
    buttonPane.add(Box.createHorizontalGlue());
    buttonPane.add(setButton);
    buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
    buttonPane.add(cancelButton);

    // now let's construct the eight fields...
    JLabel timeoutl = new JLabel("Timeout: ");
    JLabel insertTimeoutl = new JLabel("Insert Timeout: ");
    JLabel sourcePresentTimeoutl = new JLabel("Source Present Timeout: ");
    JLabel capturePresentTimeoutl = new JLabel("Capture Present Timeout: ");
    JLabel captureTimeoutl = new JLabel("Capture Timeout: ");
    JLabel verifyTimeoutl = new JLabel("Verify Timeout: ");
    JLabel frrl = new JLabel("Max FRR Requested: ");
    JLabel farl = new JLabel("Max FAR Requested: ");

    JPanel theForm = new JPanel();
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    theForm.setLayout(gb);

    JTextField timeout = new JTextField(fieldWidth);
    timeoutl.setLabelFor(timeout);

    JTextField insertTimeout = new JTextField(fieldWidth);
    insertTimeoutl.setLabelFor(insertTimeout);

    JTextField sourcePresentTimeout = new JTextField(fieldWidth);
    sourcePresentTimeoutl.setLabelFor(sourcePresentTimeout);

    JTextField capturePresentTimeout = new JTextField(fieldWidth);
    capturePresentTimeoutl.setLabelFor(capturePresentTimeout);

    JTextField captureTimeout = new JTextField(fieldWidth);
    captureTimeoutl.setLabelFor(captureTimeout);

    JTextField verifyTimeout = new JTextField(fieldWidth);
    verifyTimeoutl.setLabelFor(verifyTimeout);

    JTextField frr = new JTextField(fieldWidth);
    frrl.setLabelFor(frr);

    JTextField far = new JTextField(fieldWidth);
    farl.setLabelFor(far);

    // and now we add them to the form...
    JLabel rows[] = { timeoutl, insertTimeoutl, sourcePresentTimeoutl,
        capturePresentTimeoutl, captureTimeoutl, verifyTimeoutl,
        frrl, farl };
    JTextField fields[] = { timeout, insertTimeout, sourcePresentTimeout,
        capturePresentTimeout, captureTimeout, verifyTimeout,
        frr, far };

    addLabelTextRows(rows, fields, gb, theForm);

    c.gridwidth = GridBagConstraints.REMAINDER;
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 1.0;

    theForm.setBorder(BorderFactory.createCompoundBorder(BorderFactory
        .createTitledBorder("Timeout values (in milliseconds)"),
        BorderFactory
            .createEmptyBorder(5, 5, 5, 5)));

    Container contentPane = getContentPane();

    contentPane.setLayout(gb);

    c.anchor = GridBagConstraints.FIRST_LINE_START;

    c.gridwidth = 1;
    c.gridy = 0;
    c.gridx = 0;
    contentPane.add(theForm, c);

    //and the buttons...
    c.anchor = GridBagConstraints.CENTER;

    // Puts the button row in grid row 1, under the form in row 0.
    c.gridwidth = 2;
    c.gridy = 1;
    c.gridx = 0;

    contentPane.add(buttonPane, c);


    allfields[0] = timeout;
    allfields[1] = insertTimeout;
    allfields[2] = sourcePresentTimeout;
    allfields[3] = capturePresentTimeout;
    allfields[4] = captureTimeout;
    allfields[5] = verifyTimeout;
    allfields[6] = frr;
    allfields[7] = far;

    //Snag the timeout values from timeout.properties, if possible.

    try (FileInputStream fs = new FileInputStream("timeout.properties")) {
      props.load(fs);
    }
    catch (Exception e) {
      System.out.println("Unable to load timeout.properties");
    }

    // getProperty returns null for a missing key, and setText(null) leaves that field blank
    // instead of failing.
    for (int i = 0; i < allfields.length; i++) {

      try {
        String name = allfieldnames[i];
        allfields[i]
            .setText(props
                .getProperty(name));
      }
      catch (Exception e) {
        System.out.println("Unable to load timeout.properties");
        e.printStackTrace();
      }

    }

    // pack runs first so the dialog has its final size when setLocationRelativeTo centers it.
    pack();
    setLocationRelativeTo(locationComp);
  }

  public void actionPerformed(ActionEvent ae) {
    if ("Set".equals(ae.getActionCommand())) {
      // The user has clicked the OK button, so save
      // all field values to timeout.properties.

      System.out.println("Saving values...");
      for (int i = 0; i < allfields.length; i++) {

        try {
          String name = allfieldnames[i];
          // The text is stored as typed. An empty or non-numeric entry is saved unchanged, because
          // no check is made here.
          props
              .put(name, allfields[i].getText());
        }
        catch (Exception e) {
          System.out.println("Unable to set timeout.properties");
          e.printStackTrace();
        }

      }
      // Overwrites the whole file with every entry in props.
      try (FileOutputStream fs = new FileOutputStream("timeout.properties")) {
        props.store(fs, "");
      }
      catch (Exception e) {

        System.out.println("Unable to open timeout.properties for writing");
        JOptionPane.showMessageDialog(dialog, "Unable to save timeout.properties.", "Timeout Values", JOptionPane.ERROR_MESSAGE);
        // Returning here skips the hide below. The dialog stays open after a failed save, so the
        // user can retry or cancel.
        return;
      }
    }

    // OK closes the dialog once the values are saved; Cancel closes it at once.
    dialog.setVisible(false);

  } // close actionPerformed()

  /**
   * Utility for adding a series of label and text
   * fields to a particular layout.
   */
  private void addLabelTextRows(JLabel[] labels, JTextField[] textFields,
      GridBagLayout gridbag, Container container) {
    // This one constraints object is changed and reused on every add. That is safe because
    // GridBagLayout keeps its own copy of the constraints for each component.
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.EAST;
    int numLabels = labels.length;
    // Expects textFields to have at least as many entries as labels. A shorter textFields array
    // throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < numLabels; i++) {
      // RELATIVE makes the label the next-to-last cell, and REMAINDER on the field below ends the
      // row. Each label and field pair therefore takes its own row, for example eight rows for
      // eight labels.
      c.gridwidth = GridBagConstraints.RELATIVE; //next-to-last
      c.fill = GridBagConstraints.NONE; //reset to default
      c.weightx = 0.0; //reset to default
      container.add(labels[i], c);

      c.gridwidth = GridBagConstraints.REMAINDER; //end row
      // Only the text field stretches with the form's width, because its weightx is 1.0 and the
      // label's is 0.0.
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1.0;
      // Keeps the field at least 100 by 20 pixels when GridBagLayout falls back to minimum sizes
      // in a small container.
      textFields[i].setMinimumSize(new Dimension(100, 20));
      container.add(textFields[i], c);
    }
  }

}
