/*
 * Shows an XMLLog's text in a modal, read-only, scrollable dialog with one OK button. showDialog
 * builds the dialog, keeps it in the static dialog field and shows it; being modal, that call
 * blocks until actionPerformed hides the stored instance, after which showDialog disposes it.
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

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Popup window to display log viewer.
 */
public class LogDialog extends JDialog implements ActionListener
{
   private static String value = "";
   private JList list;
   private static LogDialog dialog;

   /**
    * comp only supplies the owner frame, while comp2 is the component the dialog is placed
    * relative to.
    */
   public static void showDialog(Component comp, Component comp2, XMLLog log)
   {
      Frame frame = JOptionPane.getFrameForComponent(comp);
      dialog = new LogDialog(frame, comp2, log);
      // The dialog is modal, so this call blocks until OK hides it; it is then disposed.
      dialog.setVisible(true);
      dialog.setResizable(true);
      dialog.dispose();
   }

   private LogDialog(Frame aFrame, Component comp, XMLLog xmllog)
   {
      super(aFrame, "View XML Log", true);
      JButton setButton = new JButton("OK");
      setButton.setActionCommand("Set");
      setButton.addActionListener(this);
      // Making OK the default button lets Enter close the dialog as well.
      getRootPane().setDefaultButton(setButton);


      // Button panel.
      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
      buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
      buttonPanel.add(Box.createHorizontalGlue());
      buttonPanel.add(setButton);
      buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));


      // Add a scroll panel containing the log data in a single non-editable JTextArea
      JTextArea jTextArea = new JTextArea();
      jTextArea.setEditable(false);
      
      // Any exception from fetching or printing the log, including a null xmllog, falls back to a
      // message instead of leaving the dialog unbuilt.
      try {
    	  jTextArea.setText( xmllog.getLog().toString());
      } catch (Exception ex) {
    	  jTextArea.setText( "Unable to get log file.");
      }
      
      // Moves the caret back to the start so the view opens at the top of the log rather than
      // wherever setText left it.
      jTextArea.setCaretPosition(0);
      
      JScrollPane jsp2 = new JScrollPane(jTextArea);
      
      jsp2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      jsp2.setMinimumSize( new Dimension(700, 500) );
      jsp2.setPreferredSize( new Dimension(700, 500) );
      
      // Put components in a gridbaglayout.
      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      Container all = getContentPane();
      all.setLayout(gbl);

      // Add the scroll panel, above bottom panel.
      c.anchor = GridBagConstraints.FIRST_LINE_START;
      // The scroll pane fills its cell and takes all extra space on resize, while the button row
      // below keeps its natural size.
      c.fill = GridBagConstraints.BOTH;
      c.weightx = 1;
      c.weighty = 1;
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.gridy = 0;
      c.gridx = 0;
      all.add(jsp2, c);

      // Add the bottom panel.
      c.anchor = GridBagConstraints.CENTER;
      c.weightx = 0;
      c.weighty = 0;
      c.fill = GridBagConstraints.NONE;
      c.gridy = 1;
      c.gridx = 0;
      all.add(buttonPanel, c);

      // Packing first fixes the size that setLocationRelativeTo uses for placement.
      pack();
      // Initialize location.
      setLocationRelativeTo(comp);
   }

   public void actionPerformed(ActionEvent ae)
   {
      dialog.setVisible(false);
   }
}
