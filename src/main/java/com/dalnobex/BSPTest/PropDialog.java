/*
 * Shows a modal form for contact details of a testing lab and a vendor, a product, a CTS ID and a
 * tester, backed by a bte.properties file in the working directory. showDialog builds the dialog;
 * the constructor lays out four titled panels, loads the file and copies each stored value into
 * its text field, then showDialog blocks while the dialog is visible. OK copies every field back
 * into the same Properties object under matching keys and rewrites the file, while Cancel just
 * hides the dialog. The parallel arrays allfields and allfieldnames tie each field to its property
 * key by index.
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

public class PropDialog extends JDialog implements ActionListener {
    /**
     * The instance most recently built by showDialog; actionPerformed hides and reports errors
     * through this reference rather than through this, so it must be assigned before the dialog is
     * shown.
     */
    private static PropDialog dialog;
    /**
     * Returned by showDialog; no code in this class assigns it, so it stays the empty string and
     * the real effect of the dialog is the properties file.
     */
    private static String value = "";
    private JList list;
     /**
      * Holds every key read from bte.properties plus the form's keys, so saving writes back any
      * loaded entries the form does not show along with the edited ones.
      */
     private Properties props = new Properties();
     /**
      * Filled by the constructor in the same order as allfieldnames; index i here is saved and
      * loaded under allfieldnames[i], so both arrays must keep 21 entries in matching order.
      */
     private JTextField[] allfields = new JTextField[21];
     /**
      * Property keys, one per text field: indexes 0 to 7 are the lab, 8 to 15 the vendor, 16 to 19
      * the product and CTS ID, and 20 the tester.
      */
     private String[] allfieldnames = {"labName", "labStreet", "labCity", "labState",
        "labZipCode", "labCountry", "labPhone", "labEmail", "vendorName",
        "vendorStreet",
        "vendorCity", "vendorState", "vendorZipCode",
        "vendorCountry", "vendorPhone", "vendorEmail",
        "bspProduct", "bspSerial", "bspDescription", "ctsIDField", "tester"};
       protected JLabel actionLabel;
       protected static final String testingLaboratory =  "Test Laboratory";
       protected static final String vendor =  "Vendor";
        protected static final String biometricProduct =  "Biometric Product";
        protected static final String ctsID =  "(*) CTS ID";
        protected static final String contactName =  "Name";
        protected static final String contactNameReq =  "(*) Name";
        protected static final String contactPhone =  "Telephone";
        protected static final String contactStreet =  "Street";
        protected static final String contactCity =  "City";
        protected static final String contactState =  "State/Province";
        protected static final String contactZipCode =  "Zip Code/Postal Code";
        protected static final String contactCountry =  "Country";
        protected static final String contactEmail =  "Email";
        protected static final String biometricProductName =  "(*) Product Name";
        protected static final String biometricSerialNo =  "Serial No";
        protected static final String biometricDescription =  "Description";
        protected static final String tester =  "(*) Tester";
        protected static final String reqfields =  "(*) - Required Fields";
        /**
         * Column count passed to every JTextField, which sets its preferred width.
         */
        protected static final int fieldWidth = 30;
    /**
     * Builds a new dialog over the parent's frame, shows it and returns only after the user closes
     * it, because the dialog is modal; heading, options, initialValue and number are passed on but
     * the constructor does not read them.
     */
    public static String showDialog(Component parent, 
                                    Component relative, 
                                    String heading, 
                                    String title, 
                                    String[] options, 
                                    String initialValue, 
                                    String number) {
        Frame frame = JOptionPane.getFrameForComponent(parent);
        dialog = new PropDialog(frame, 
                                relative, 
                                heading, 
                                title, 
                                options, 
                                initialValue, 
                                number);
        
        // setVisible(true) blocks here until actionPerformed hides the dialog, and only then is it
        // disposed and the value returned.
        dialog.setResizable(false);
        dialog.setVisible(true);
        dialog.dispose();
        return value;
    }   

    private PropDialog(Frame frame, Component relative, String heading, String title,
                       Object[] data, String initialValue, String number) {

        // The true argument makes the dialog modal, which is what lets showDialog wait on
        // setVisible.
        super(frame,  title, true);

                       
      
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        
        JButton setButton = new JButton("OK");
        // Cancel keeps its default action command, the button text "Cancel", so only this command
        // triggers the save branch in actionPerformed.
        setButton.setActionCommand("Set");
        setButton.addActionListener(this);
        // Makes Enter in any text field act as OK, saving the form.
        getRootPane().setDefaultButton(setButton);
    
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.LINE_AXIS));
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(0,10,10,10));

        // The leading glue pushes both buttons to the right edge of the bottom row.
        bottomPanel.add(Box.createHorizontalGlue());
        bottomPanel.add(setButton);
        bottomPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        bottomPanel.add(cancelButton);


                         // These unlabelled-required labels are later reused as the vendor panel's
                         // labels; the lab gets its own set so that its name label can show the
                         // required marker.
                         JLabel contactNameLabel = new JLabel(contactName+": ");
                JLabel contactStreetLabel = new JLabel(contactStreet+": ");
                JLabel contactCityLabel = new JLabel(contactCity+": ");
                JLabel contactStateLabel = new JLabel(contactState+": ");
                JLabel contactZipCodeLabel = new JLabel(contactZipCode+": ");
                JLabel contactCountryLabel = new JLabel(contactCountry+": ");
                JLabel contactPhoneLabel = new JLabel(contactPhone+": ");
                JLabel contactEmailLabel = new JLabel(contactEmail+": ");

                JLabel testingLabContactNameLabel = new JLabel(contactNameReq+": ");
                JLabel testingLabContactStreetLabel = new JLabel(contactStreet+": ");
                JLabel testingLabContactCityLabel = new JLabel(contactCity+": ");
                JLabel testingLabContactStateLabel = new JLabel(contactState+": ");
                JLabel testingLabContactZipCodeLabel = new JLabel(contactZipCode+": ");
                JLabel testingLabContactCountryLabel = new JLabel(contactCountry+": ");
                JLabel testingLabContactPhoneLabel = new JLabel(contactPhone+": ");
                JLabel testingLabContactEmailLabel = new JLabel(contactEmail+": ");

        JPanel testingLabPanel = new JPanel();
        // One GridBagLayout instance is set on all four panels and the content pane; each add
        // records its own constraints per component.
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        testingLabPanel.setLayout(gridbag);

            // text field
                JTextField testingLabContactNameValue = new JTextField(fieldWidth);
                testingLabContactNameLabel.setLabelFor(testingLabContactNameValue);
                JTextField testingLabContactStreetValue = new JTextField(fieldWidth);
                testingLabContactStreetLabel.setLabelFor(testingLabContactStreetValue);
                JTextField testingLabContactCityValue = new JTextField(fieldWidth);
                testingLabContactCityLabel.setLabelFor(testingLabContactCityValue);
                JTextField testingLabContactStateValue = new JTextField(fieldWidth);
                testingLabContactStateLabel.setLabelFor(testingLabContactStateValue);
                JTextField testingLabContactZipCodeValue = new JTextField(fieldWidth);
                testingLabContactZipCodeLabel.setLabelFor(testingLabContactZipCodeValue);
                JTextField testingLabContactCountryValue = new JTextField(fieldWidth);
                testingLabContactCountryLabel.setLabelFor(testingLabContactCountryValue);
                JTextField testingLabContactPhoneValue = new JTextField(fieldWidth);
                testingLabContactPhoneLabel.setLabelFor(testingLabContactPhoneValue);
                JTextField testingLabContactEmailValue = new JTextField(fieldWidth);
                testingLabContactEmailLabel.setLabelFor(testingLabContactEmailValue);




                // Adds eight label/field rows, one per pair, in array order, so both arrays must
                // stay the same length.
                addLabelTextRows(
                                  new JLabel[]{testingLabContactNameLabel, testingLabContactStreetLabel, testingLabContactCityLabel, testingLabContactStateLabel, testingLabContactZipCodeLabel, testingLabContactCountryLabel, testingLabContactPhoneLabel, testingLabContactEmailLabel},
                    new JTextField[]{testingLabContactNameValue, testingLabContactStreetValue, testingLabContactCityValue, testingLabContactStateValue, testingLabContactZipCodeValue, testingLabContactCountryValue, testingLabContactPhoneValue, testingLabContactEmailValue},
                    gridbag,
                    testingLabPanel);

                // These settings on c affect none of the panel rows, which use their own
                // constraints; only weightx 1.0 carries over to the later content-pane adds.
                c.gridwidth = GridBagConstraints.REMAINDER; //end row
                c.anchor = GridBagConstraints.WEST;
                c.weightx = 1.0;
                testingLabPanel.setBorder(BorderFactory.createCompoundBorder(
                                         BorderFactory.createTitledBorder("Testing Lab"),
                                         BorderFactory.createEmptyBorder(5,5,5,5)));

                // Aliases of the labels built above, not new labels, so setLabelFor below binds
                // those same objects to the vendor fields.
                JLabel vendorContactNameLabel = contactNameLabel;
                JLabel vendorContactStreetLabel = contactStreetLabel;
                JLabel vendorContactCityLabel = contactCityLabel;
                JLabel vendorContactStateLabel = contactStateLabel;
                JLabel vendorContactZipCodeLabel = contactZipCodeLabel;
                JLabel vendorContactCountryLabel = contactCountryLabel;
                JLabel vendorContactPhoneLabel = contactPhoneLabel;
                JLabel vendorContactEmailLabel = contactEmailLabel;
                JPanel vendorPanel = new JPanel();
                vendorPanel.setLayout(gridbag);

            // text field
                JTextField vendorContactNameValue = new JTextField(fieldWidth);
                vendorContactNameLabel.setLabelFor(vendorContactNameValue);
                JTextField vendorContactStreetValue = new JTextField(fieldWidth);
                vendorContactStreetLabel.setLabelFor(vendorContactStreetValue);
                JTextField vendorContactCityValue = new JTextField(fieldWidth);
                vendorContactCityLabel.setLabelFor(vendorContactCityValue);
                JTextField vendorContactStateValue = new JTextField(fieldWidth);
                vendorContactStateLabel.setLabelFor(vendorContactStateValue);
                JTextField vendorContactZipCodeValue = new JTextField(fieldWidth);
                vendorContactZipCodeLabel.setLabelFor(vendorContactZipCodeValue);
                JTextField vendorContactCountryValue = new JTextField(fieldWidth);
                vendorContactCountryLabel.setLabelFor(vendorContactCountryValue);
                JTextField vendorContactPhoneValue = new JTextField(fieldWidth);
                vendorContactPhoneLabel.setLabelFor(vendorContactPhoneValue);
                JTextField vendorContactEmailValue = new JTextField(fieldWidth);
                vendorContactEmailLabel.setLabelFor(vendorContactEmailValue);

                addLabelTextRows(
                                  new JLabel[]{vendorContactNameLabel, vendorContactStreetLabel, vendorContactCityLabel, vendorContactStateLabel, vendorContactZipCodeLabel, vendorContactCountryLabel, vendorContactPhoneLabel, vendorContactEmailLabel},
                    new JTextField[]{vendorContactNameValue, vendorContactStreetValue, vendorContactCityValue, vendorContactStateValue, vendorContactZipCodeValue, vendorContactCountryValue, vendorContactPhoneValue, vendorContactEmailValue},
                    gridbag,
                    vendorPanel);

                c.gridwidth = GridBagConstraints.REMAINDER; //end row
                c.anchor = GridBagConstraints.WEST;
                c.weightx = 1.0;
                vendorPanel.setBorder(BorderFactory.createCompoundBorder(
                                         BorderFactory.createTitledBorder(vendor),
                                         BorderFactory.createEmptyBorder(5,5,5,5)));
                        
                // Product and CTS ID rows share one panel; the CTS ID field is stored at index 19
                // under the key ctsIDField.
                JLabel biometricContactNameLabel = new JLabel(biometricProductName+": ");
                JLabel biometricContactSerialLabel = new JLabel(biometricSerialNo+": ");
                JLabel biometricContactDescLabel = new JLabel(biometricDescription+": ");
                JLabel biometricContactCTSIDLabel = new JLabel(ctsID+": ");

                JPanel biometricPanel = new JPanel();
                biometricPanel.setLayout(gridbag);

            // text field
                JTextField biometricContactNameValue = new JTextField(fieldWidth);
                biometricContactNameLabel.setLabelFor(biometricContactNameValue);
                JTextField biometricContactSerialValue = new JTextField(fieldWidth);
                biometricContactSerialLabel.setLabelFor(biometricContactSerialValue);
                JTextField biometricContactDescValue = new JTextField(fieldWidth);
                biometricContactDescLabel.setLabelFor(biometricContactDescValue);
                JTextField biometricContactCTSIDValue = new JTextField(fieldWidth);
                biometricContactCTSIDLabel.setLabelFor(biometricContactCTSIDValue);


                addLabelTextRows(
                                  new JLabel[]{biometricContactNameLabel, biometricContactSerialLabel, biometricContactDescLabel, biometricContactCTSIDLabel},
                    new JTextField[]{biometricContactNameValue, biometricContactSerialValue, biometricContactDescValue, biometricContactCTSIDValue},
                    gridbag,
                    biometricPanel);

                c.gridwidth = GridBagConstraints.REMAINDER; //end row
                c.anchor = GridBagConstraints.WEST;
                c.weightx = 1.0;
                biometricPanel.setBorder(BorderFactory.createCompoundBorder(
                                         BorderFactory.createTitledBorder(biometricProduct),
                                         BorderFactory.createEmptyBorder(5,5,5,5)));
                        
                JLabel testerNameLabel = new JLabel(tester+": ");
                // A note placed below the panels that marks which labels carry the required
                // prefix; nothing checks the fields are filled.
                JLabel REQLabel = new JLabel(reqfields+" ");
                
                JPanel testerPanel = new JPanel();
                testerPanel.setLayout(gridbag);

            // text field
                JTextField testerNameValue = new JTextField(fieldWidth);
                testerNameLabel.setLabelFor(testerNameValue);

                addLabelTextRows(
                                  new JLabel[]{testerNameLabel},
                    new JTextField[]{testerNameValue},
                    gridbag,
                    testerPanel);

                c.gridwidth = GridBagConstraints.REMAINDER; //end row
                c.anchor = GridBagConstraints.WEST;
                c.weightx = 1.0;
                testerPanel.setBorder(BorderFactory.createCompoundBorder(
                                         BorderFactory.createTitledBorder("Testing Information"),
                                         BorderFactory.createEmptyBorder(5,5,5,5)));
                        
                        
                        
        // The content pane is a grid of two columns: lab and vendor on row 0, product and tester
        // on row 1, the note on row 2 and the buttons on row 3.
        Container cp = getContentPane();
        cp.setLayout(gridbag);
       
        
        // c still carries weightx 1.0 from the panel setup, so both columns share any extra width.
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        
        c.gridwidth = 1;
        c.gridy = 0;
        c.gridx = 0;
        cp.add(testingLabPanel,c);
        
        c.gridx = 1;
        cp.add(vendorPanel,c);
        
        c.gridy = 1;
        c.gridx = 0;
        cp.add(biometricPanel,c);
        
        c.gridx = 1;
        cp.add(testerPanel,c);
        
        // Width 2 spans the note across both panel columns; it stays 2 for the button row below as
        // well.
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.gridwidth = 2;;
        c.gridy = 2;
        c.gridx = 0;
        cp.add(REQLabel,c);
        
        // CENTER with the two-column span places the button bar in the middle under both columns,
        // though its glue still right-aligns the buttons within it.
        c.anchor = GridBagConstraints.CENTER;
        c.gridy = 3;
        cp.add(bottomPanel,c);
        
        
        // The file name is relative, so it resolves against the process's working directory; any
        // failure leaves props empty and every field blank.
        try (FileInputStream input = new FileInputStream("bte.properties")) {
            props.load(input);
        } catch(Exception e) {
            System.out.println("Unable to load bte.properties");
        }
        // Order here must match allfieldnames: for example allfields[16], the product name, is
        // loaded and saved under bspProduct.
        allfields[0] = testingLabContactNameValue;
        allfields[1] = testingLabContactStreetValue;
        allfields[2] = testingLabContactCityValue;
        allfields[3] = testingLabContactStateValue;
        allfields[4] = testingLabContactZipCodeValue;
        allfields[5] = testingLabContactCountryValue;
        allfields[6] = testingLabContactPhoneValue;
        allfields[7] = testingLabContactEmailValue;
        allfields[8] = vendorContactNameValue;
        allfields[9] = vendorContactStreetValue;
        allfields[10] = vendorContactCityValue;
        allfields[11] = vendorContactStateValue;
        allfields[12] = vendorContactZipCodeValue;
        allfields[13] = vendorContactCountryValue;
        allfields[14] = vendorContactPhoneValue;
        allfields[15] = vendorContactEmailValue;
        allfields[16] = biometricContactNameValue;
        allfields[17] = biometricContactSerialValue;
        allfields[18] = biometricContactDescValue;
        allfields[19] = biometricContactCTSIDValue;
        allfields[20] = testerNameValue;
        
        // A missing key makes getProperty return null, and setText(null) simply clears the field,
        // so absent entries show as empty.
        for (int i=0;i<allfields.length;i++) {
            try {
                String name = allfieldnames[i];
                allfields[i].setText(props.getProperty(name));
            } catch (Exception e) {
                System.out.println("Unable to load bte.properties");
                e.printStackTrace();
            }
        }
        
        // pack must come first so that setLocationRelativeTo centres the dialog using its final
        // size.
        pack();
        setLocationRelativeTo(relative);
    }

    /**
     * Handles both buttons: OK saves then hides, Cancel only hides, and a failed write returns
     * early so the dialog stays open.
     */
    public void actionPerformed(ActionEvent e) {
         if ("Set".equals(e.getActionCommand())) {
            System.out.println("Saving values...");
        
            // Copies each field's current text into props under the key at the same index,
            // overwriting whatever was loaded.
            for (int i=0;i<allfields.length;i++) {
                try {
                    String name = allfieldnames[i];
                    props.put(name,allfields[i].getText());
                } catch (Exception ex) {
                    System.out.println("Unable to set bte.properties");
                    ex.printStackTrace();
                }
            }
            
            // On a write failure the user is told and the dialog stays open with the entered
            // values.
            try (FileOutputStream output = new FileOutputStream("bte.properties")) {
                // Rewrites the whole file with every entry in props, including keys that were
                // loaded but are not on the form.
                props.store(output,"");
            } catch (Exception ex) {
                System.out.println("Unable to open bte.properties for writing");
                JOptionPane.showMessageDialog(dialog, "Unable to save bte.properties.", "BTE Properties", JOptionPane.ERROR_MESSAGE);
                return;
            }
         }
         // Hiding the dialog releases the blocked setVisible call in showDialog, which then
         // disposes it.
         dialog.setVisible(false);
    }

    //A convenience method for adding rows of label/text field
    //pairs, in a GridBagLayout, to a Container c.  The number 
    //of rows is given by the size of the labels array.
    private void addLabelTextRows(JLabel[] labels,
                          JTextField[]  textFields,
                          GridBagLayout gridbag,
                          Container     c) {
        // gbc is reused across rows; each add copies the constraints, so changing gbc afterwards
        // does not affect components already added.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        int numLabels = labels.length;
        for (int i = 0; i < numLabels; i++) {
            // RELATIVE makes the label the next-to-last cell and REMAINDER below closes the row
            // with the field, so each pair forms exactly one row.
            gbc.gridwidth = GridBagConstraints.RELATIVE; //next-to-last
            // Reset each pass because the field settings at the end of the previous iteration
            // would otherwise stretch the next label.
            gbc.fill = GridBagConstraints.NONE;      //reset to default
            gbc.weightx = 0.0;                       //reset to default
            c.add(labels[i], gbc);
            gbc.gridwidth = GridBagConstraints.REMAINDER; //end row
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 1.0;
            // Keeps a field at least 100 by 20 pixels if the layout has to shrink below preferred
            // sizes.
            textFields[i].setMinimumSize(new Dimension(100,20));
            c.add(textFields[i], gbc);
        }
    }
}
