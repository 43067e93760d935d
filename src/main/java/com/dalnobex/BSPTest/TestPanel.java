/*
 * Builds and drives a Swing window in which a tester picks a BSP from a combo box, ticks assertion
 * XML files in a check tree, and runs them one by one through an external batch script.
 * createAndShowGUI creates the static frame first, then a TestPanel whose createContentPane and
 * createMenuBar fill it. Widgets and counters are static so that static helpers such as
 * writeTestResults, updateStats and setNodeStatus can reach them. doTestRun runs on a worker
 * thread: it collects the ticked files, checks bte.properties, runs each assertion and reads its
 * PackageLog back from disk. It then updates the counters, tree icons and results text, and builds
 * an XML log that the Test Log menu can view or save.
 */
package com.dalnobex.BSPTest;

import com.dalnobex.bioapi.Win32;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

import org.doomdark.uuid.TagURI;
import org.doomdark.uuid.UUID;
import org.doomdark.uuid.UUIDGenerator;

/**
 * Registered in the constructor as the frame's window listener, so closing the window calls
 * Win32.stopBioAPI before the frame's EXIT_ON_CLOSE ends the process.
 */
public class TestPanel extends javax.swing.JPanel implements ActionListener,ItemListener,WindowListener {
    TestEngine testEngine = null;
    /**
     * Set by run(): true iconifies the frame during a run and around each message dialog, false
     * only sends it to the back and front.
     */
    public static boolean doMinimize = true;
    /**
     * Combo selection minus one; -1 means nothing usable is chosen and doTestRun refuses to start.
     * With items "", "A", "B", picking "B" gives 1 and picking the blank gives -1.
     */
    public static int bspProviderIndex = -1;
    /**
     * Text of the chosen combo item; it is quoted into the runassertion.bat command line and
     * compared with the bspProduct property.
     */
    public static String bspProviderName = null;
    /**
     * Rebuilt by each doTestRun with the CheckNodes of the ticked .xml files, in the same order as
     * the paths that are run, so setNodeStatus can map loop index i back to its node.
     */
    public static LinkedList fileList = null;
    public static boolean isRunning = false;
    
    /**
     * Canonical path of the directory last scanned by makeTree; it becomes the root node's label
     * and so the first part of every path doTestRun builds.
     */
    private static String currentDir = null;
    JComboBox comboBSP;
    /**
     * The static widgets stay null until createContentPane runs, so the static writers must not be
     * called before the window is built.
     */
    static JScrollPane treeArea;
    static JTextArea textArea;
    static JTextArea commentArea;
    static JFrame frame;
    JButton runButton;
    JButton cancelButton;
    static JTree tree;
    JProgressBar progressBar;
    static JLabel labelTestRunErrFail;    
    
    /**
     * Totals since the last resetStats; these are the numbers shown in labelTestRunErrFail.
     */
    private static int tRun = 0;
    private static int tPass = 0;
    private static int tFail = 0;
    private static int tUndecided = 0;
    private static int tError = 0;
    
    /**
     * Counted alongside the totals by updateStats. clearIndividualStats zeroes run, pass, fail and
     * undecided, and resetStats zeroes all five.
     */
    private static int iRun = 0;
    private static int iPass = 0;
    private static int iFail = 0;
    private static int iUndecided = 0;
    private static int iError = 0;    
    
    /**
     * Status text for the assertion just run, with <BR> separators. It is set from
     * getReturnFromLog, stored as the node's tooltip in setNodeStatus, and written to the results
     * area with the <BR> removed.
     */
    private static String iStatusText; 
    /**
     * One chooser shared by Save XML Log, so it keeps the folder last browsed between saves;
     * createContentPane limits it to files.
     */
    final JFileChooser fc = new JFileChooser();
    
     /**
      * nodes[0] is the root, and children follow in sorted order. Slots past the last child stay
      * null when makeTree skips Auxiliary_package.xml.
      */
     CheckNode[] nodes; 
    
    static final String newline = "\n";
    
    final static String appName = "BioAPI Test Environment";
    /**
     * Relative to the working directory; the trailing slash lets a bare file name be appended
     * directly, as getFileData does.
     */
    public final static String ASSERTION_PATH="assertions/";
    /**
     * showAssertionMessage reads MESSAGE_PATH + filebase + ".msg" from here.
     */
    public final static String MESSAGE_PATH="message/";
    /**
     * If this file exists, only the names listed in it, one per line, that verifyBSPByName accepts
     * are offered. Otherwise every installed BSP is listed.
     */
    public final static String WHITELISTBSP="_WhiteListBSPs.txt";
    /**
     * Authority and path for the tag URI that getMachineUUID builds, with the host name appended
     * after a slash.
     */
    private final String TAGAUTH="www.vendor.example";
    private final String TAGURI="bte.1.10";
    
    /**
     * 1 labels tree nodes by assertion name, 2 by package name, 3 by file name. The File menu
     * radio items set it before rebuilding the tree.
     */
    private int nodeNaming = 1;
    
    /**
     * One PackageLog per assertion run in the current run, in run order; both the partial log and
     * the final log are built from it.
     */
    public  LinkedList packageLog;
    
    /**
     * Null until Run Test is first clicked. doTestRun replaces it before its checks and fills it
     * in its finally block, so View and Save work even after a run that stopped early.
     */
    XMLLog xmllog = null;
    
    /**
     * Cleared by cancelTestRun and tested by the run loop before each file, so the file already
     * running is allowed to finish.
     */
    public boolean isContinue = true;
    
    /**
     * Uses the static frame, so the frame must already exist; createAndShowGUI creates it before
     * constructing the panel.
     */
    public TestPanel() {        
        this.frame.addWindowListener(this);
    }
    
    /**
     * Creates every widget, wires the Run and Cancel buttons, and places the widgets on a
     * GridBagLayout. populateComboBSP queries BioAPI and makeTree reads the assertions folder, so
     * both run here once at start-up.
     */
    public java.awt.Container createContentPane() {
        
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        
        //Create a content pane
        javax.swing.JPanel contentPane = new javax.swing.JPanel(new GridBagLayout());
        contentPane.setOpaque(true);
        GridBagLayout gbl = (GridBagLayout)contentPane.getLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        // Defaults for the first cells; later rows overwrite weightx, weighty, gridwidth and fill
        // as needed.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        
        //BSP
        javax.swing.JLabel labelBSP = new javax.swing.JLabel("BSP:");
        this.comboBSP = new javax.swing.JComboBox();
        comboBSP.addActionListener(new java.awt.event.ActionListener() {
                                       public void actionPerformed(ActionEvent ae) {
                                           // entry 0 is the empty item, so the provider index is shifted by one
                                           TestPanel.bspProviderIndex = TestPanel.this.comboBSP.getSelectedIndex()-1;
                                           TestPanel.bspProviderName = (String)TestPanel.this.comboBSP.getSelectedItem();
                                       }
        }
        );
        // Called after the listener is attached, so any selection the combo makes while it is
        // filled also updates bspProviderIndex and bspProviderName.
        populateComboBSP();  
        
        //Test Assertions
        javax.swing.JLabel labelAssertions = new javax.swing.JLabel("Test Assertions:");
        
        // The first tree uses nodeNaming 1, which labels nodes by assertion name.
        tree = makeTree(new java.io.File(ASSERTION_PATH ));
        tree.setMaximumSize(new Dimension(100,100));
        treeArea = new javax.swing.JScrollPane();
        treeArea.setViewportView(tree);
        treeArea.setMinimumSize(new Dimension(150,100));
        treeArea.setMaximumSize(new Dimension(100,100));
       
        //Run Test
        runButton = new javax.swing.JButton("Run Test");
        runButton.setToolTipText("Click here to run a test assertion");        
        runButton.setMnemonic(KeyEvent.VK_R);
        runButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // run off the event thread so the cancel button stays usable
                    new Thread() {
                        public void run() {
                            doTestRun();
                        }
                    }.start();
                }
            }
        );
        
        //Cancel
        cancelButton = new javax.swing.JButton("Cancel");
        cancelButton.setToolTipText("Click here to cancel test assertion");        
        cancelButton.setMnemonic(KeyEvent.VK_R);
        // Enabled by doTestRun only while files are being run.
        cancelButton.setEnabled(false);
        cancelButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    cancelTestRun();
                }
            }
        );
        
        //Progress Bar
        progressBar = new JProgressBar(0,100);
        progressBar.setValue(0);
        progressBar.setStringPainted(true);
        progressBar.setString(null);
        
        // The text is replaced by resetStats and updateStats.
        labelTestRunErrFail = new javax.swing.JLabel("Runs:      Pass:      Fail:    Undecided:   Error:   ");
        labelTestRunErrFail.setHorizontalAlignment(JLabel.CENTER);
        
        //Test Results
        javax.swing.JLabel labelTestResults = new javax.swing.JLabel("Test Results:");
        textArea = new javax.swing.JTextArea();
        textArea.setEditable(false);
        
        final javax.swing.JScrollPane areaScrollPane = new javax.swing.JScrollPane(textArea);
        areaScrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        areaScrollPane.setMinimumSize(new Dimension(40,40));
        areaScrollPane.setMaximumSize(new Dimension(40,40));
        
        //Comments Window
        commentArea = new javax.swing.JTextArea(4,200);
        commentArea.setEditable(true); 
        commentArea.setLineWrap(true);        
        javax.swing.JScrollPane areaCommentScrollPane = new javax.swing.JScrollPane(commentArea);
        areaCommentScrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        areaCommentScrollPane.setMinimumSize(new Dimension(40,40));
        areaScrollPane.setMaximumSize(new Dimension(40,40));   
        
        JLabel labelComments = new javax.swing.JLabel("Comments:");
        
        // GridBagLayout copies the constraints on every add, so reusing one gbc and changing its
        // fields between adds affects only later components.
        gbc.gridwidth = 1;
        gbc.weighty = 100.0;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.insets = new java.awt.Insets(5,10,10,10);
        
        
        // Row 0
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0;
        gbc.gridy = 0;
        gbc.gridx = 0;
        contentPane.add(labelBSP,gbc);        
        
        gbc.gridy = 0;
        gbc.gridx = 1;
        contentPane.add(comboBSP,gbc);
        
        gbc.gridy = 0;
        gbc.gridx = 2;
        contentPane.add(runButton,gbc);
        
        gbc.gridy = 0;
        gbc.gridx = 3;
        contentPane.add(cancelButton,gbc);
        
        gbc.weightx = .5;
        gbc.gridy = 0;
        gbc.gridx = 5;
        gbc.gridwidth = 2;
        contentPane.add(labelTestRunErrFail,gbc);
        
        // Row 1
        gbc.weightx = 0.0;
        gbc.weighty = 0;
        gbc.gridwidth = 3;
        gbc.gridy = 1;
        gbc.gridx = 0;
        contentPane.add(labelAssertions,gbc);
        
        gbc.gridwidth = 2;
        gbc.gridy = 1;
        gbc.gridx = 3;
        contentPane.add(labelTestResults,gbc);
        
        // Row 2
        gbc.weighty = 1.0;
        gbc.weightx = 1.0;
        gbc.gridwidth = 3;
        gbc.gridy = 2;
        gbc.gridx = 0;
        gbc.fill = GridBagConstraints.BOTH;
        contentPane.add(treeArea,gbc);
        
        gbc.gridwidth = 5;
        gbc.gridy = 2;
        gbc.gridx = 3;
        gbc.fill = GridBagConstraints.BOTH;
        contentPane.add(areaScrollPane,gbc);
        
        //Row 3
        gbc.weightx = 0.0;
        gbc.weighty = 0;
        gbc.gridwidth = 2;
        gbc.gridy = 3;
        gbc.gridx = 0;
        contentPane.add(labelComments,gbc);
        
        //Row 4
        gbc.gridy = 4;
        gbc.gridx = 0;  
        gbc.weightx = .5;
        gbc.weighty = .5;
        gbc.gridwidth = 5;
        gbc.fill = GridBagConstraints.BOTH;
        contentPane.add(areaCommentScrollPane,gbc);
        
        // Preferred size that frame.pack() in createAndShowGUI sizes the window to.
        contentPane.setPreferredSize(new java.awt.Dimension(900,450));
        contentPane.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
        
        return contentPane;
    }
    
    /**
     * Builds three menus. File switches the tree naming, opens the properties and timeout dialogs,
     * and exits. Test Log views, saves or clears results. Help lists BSPs and shows the about box.
     */
    public javax.swing.JMenuBar createMenuBar() {
        javax.swing.JMenuItem menuItem = null;
        javax.swing.JMenuBar menuBar = new javax.swing.JMenuBar();
        javax.swing.JMenu file_menu = new javax.swing.JMenu("File");
        file_menu.setMnemonic(KeyEvent.VK_F);
        file_menu.getAccessibleContext().setAccessibleDescription("File Menu");
        menuBar.add(file_menu);
        
        // The group keeps the three naming items exclusive, so only one mode is active.
        javax.swing.ButtonGroup group = new javax.swing.ButtonGroup();
        
        //File Menu        
        
        javax.swing.JRadioButtonMenuItem menuItemAssertionName = new javax.swing.JRadioButtonMenuItem("Assertion Name");
        menuItemAssertionName.setMnemonic(KeyEvent.VK_A);
        menuItemAssertionName.setSelected(true);
        group.add(menuItemAssertionName);
        menuItemAssertionName.addItemListener(
            new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    // Deselecting the previous item fires an event too; only the SELECTED event
                    // rebuilds, so the tree is built once per switch.
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        nodeNaming = 1;
                        // makeTree creates new nodes and replaces the nodes array, so ticks and
                        // status icons from the old tree are lost on each switch.
                        tree = makeTree(new File(ASSERTION_PATH));
                        treeArea.setViewportView(tree);
                    }
                }
            }
        );
        file_menu.add(menuItemAssertionName);        
        
        javax.swing.JRadioButtonMenuItem menuItemPackageName = new javax.swing.JRadioButtonMenuItem("Package Name");
        menuItemPackageName.setMnemonic(KeyEvent.VK_P);
        group.add(menuItemPackageName);
        menuItemPackageName.addItemListener(
            new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        nodeNaming = 2;
                        tree = makeTree(new File(ASSERTION_PATH));
                        treeArea.setViewportView(tree);
                    }
                }
            }
        );
        file_menu.add(menuItemPackageName);             
        
        javax.swing.JRadioButtonMenuItem menuItemFileName = new javax.swing.JRadioButtonMenuItem("File Name");
        menuItemFileName.setMnemonic(KeyEvent.VK_F);
        group.add(menuItemFileName);
        menuItemFileName.addItemListener(
            new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        nodeNaming = 3;
                        tree = makeTree(new File(ASSERTION_PATH));
                        treeArea.setViewportView(tree);
                    }
                }
            }
        );
        file_menu.add(menuItemFileName);          
        
        file_menu.addSeparator();
        menuItem = new javax.swing.JMenuItem("Properties",KeyEvent.VK_P);
        menuItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    PropDialog.showDialog(TestPanel.frame,null,"","BTE Properties",null,null,"");
                }
            }
        );        
        file_menu.add(menuItem);
        
        menuItem = new javax.swing.JMenuItem("Timeout Values",KeyEvent.VK_T);
        menuItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    TimeoutDialog.showDialog(TestPanel.frame,null,"","BTE Timeout Values",null,null,"");
                }
            }
        );
        file_menu.add(menuItem);        
        
        
        menuItem = new javax.swing.JMenuItem("Exit",KeyEvent.VK_X);
        menuItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // BioAPI is stopped before the JVM exits.
                    Win32.stopBioAPI();
                    System.exit(0);
                }
            }
        );
        file_menu.add(menuItem);
        
        //Test Results Menu
        javax.swing.JMenu testresults_menu = new javax.swing.JMenu("Test Log");
        testresults_menu.setMnemonic(KeyEvent.VK_L);
        testresults_menu.getAccessibleContext().setAccessibleDescription("Test Log Menu");
        menuBar.add(testresults_menu);
        
        menuItem = new javax.swing.JMenuItem("View Log File",KeyEvent.VK_V);
        menuItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // xmllog stays null until Run Test has been clicked at least once.
                    if ( xmllog == null ) {                        
                        JOptionPane.showMessageDialog(frame, "Currently no log file to save. You must first run some tests.", "Log File", JOptionPane.PLAIN_MESSAGE);
                    } else {
						LogDialog.showDialog(TestPanel.frame,null,xmllog);
					}
                }
            }
        );
        testresults_menu.add(menuItem);
        
        
        menuItem = new javax.swing.JMenuItem("Save XML Log",KeyEvent.VK_C);
        menuItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    if ( xmllog == null ) {
                        JOptionPane.showMessageDialog(frame, "Currently no log file to save. You must first run some tests.", "Log File", JOptionPane.PLAIN_MESSAGE);
                    } else {
                        int index = fc.showSaveDialog(frame);
                        if (index == JFileChooser.APPROVE_OPTION) {
                            File file = fc.getSelectedFile();
                            if ( file.exists() ) {
                                int n = JOptionPane.showConfirmDialog(TestPanel.frame,
                                                                      "Would you like to overwrite existing file?",
                                                                      "Overwrite File",
                                                                      JOptionPane.YES_NO_OPTION);
                                // Only Yes (0) overwrites the existing file. No or closing the
                                // dialog keep it.
                                if ( n!=0 ) {
                                    System.out.println("no overwrite");
                                    return;
                                }
                            }
                            // printLogToFile returns false on failure, which is reported in a
                            // dialog; the chooser stays on the same folder for the next try.
                            if ( xmllog.printLogToFile(file.getAbsolutePath())==false ) {
                                JOptionPane.showMessageDialog(frame, "Error Saving File!", "Save Error", JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    }
                }
            }
        );
        testresults_menu.add(menuItem);
        
        menuItem = new javax.swing.JMenuItem("Clear Test Results Window",KeyEvent.VK_C);
        menuItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // Replaces all result text with a single newline and zeroes both sets of
                    // counters.
                    TestPanel.writeTestResults("",false);
                    resetStats();
                }
            }
        );
        testresults_menu.add(menuItem);        
        
        
        //Help Menu
        javax.swing.JMenu help_menu = new javax.swing.JMenu("Help");
        help_menu.setMnemonic(KeyEvent.VK_H);
        help_menu.getAccessibleContext().setAccessibleDescription("This is the help menu");
        menuBar.add(help_menu);

        menuItem = new javax.swing.JMenuItem("Show Installed BSPs",KeyEvent.VK_S);
        menuItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // Uses the same whitelist rule as populateComboBSP, building a
                    // newline-separated list for the dialog instead of combo items.
                    String bspInstalledList = "";
                    BSPInterface bspTest = new BSPInterface();
                    if (new File(WHITELISTBSP).exists()) {
                        FileReader fr = null;
                        try {
                            fr = new FileReader(WHITELISTBSP);
                            BufferedReader br=new BufferedReader(fr);
                            String myLine = new String();
                            while ((myLine=br.readLine()) != null) {                                
                                if ( bspTest.verifyBSPByName(myLine) > -1 ) {
                                    bspInstalledList += myLine + "\n";
                                }
                            }
                            br.close();
                        } catch (IOException e) {
                            System.out.println("Unable to read " + WHITELISTBSP);                                  
                        }
                    } else {                        
                        Vector bspList = bspTest.getInstalledBSPByName();                        
                        for( Enumeration bspEnum = bspList.elements(); bspEnum.hasMoreElements() ; ) {                            
                            bspInstalledList += (String)bspEnum.nextElement() + "\n";
                        }
                    }
                    // An empty list, either from no installed BSP or from no whitelisted one that
                    // verifies, shows a fixed message instead.
                    if ( bspInstalledList.equals("") ) {
                        bspInstalledList = "No BSP's installed.";
                    }
                    JOptionPane.showMessageDialog(frame,
                                                      bspInstalledList,
                                                      "Installed BSPs",
                                                      JOptionPane.PLAIN_MESSAGE);
                }
            }
        );
        help_menu.add(menuItem);        
        
        menuItem = new javax.swing.JMenuItem("About",KeyEvent.VK_C);
        menuItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    JOptionPane.showMessageDialog(frame,
                                                      "NIST BioAPI Test Environment (BTE)\n"
                                                      + "Version 1.1\n"
                                                      + "February 6, 2006.",
                                                      "About BTE",
                                                      JOptionPane.PLAIN_MESSAGE);
                }
            }
            );
        help_menu.add(menuItem);        
        
        return menuBar;
    }
    
    /**
     * Refills the combo from scratch. The blank first item keeps index 0 meaning "none", which the
     * listener turns into -1.
     */
    private void populateComboBSP() {
        BSPInterface bspTest = new BSPInterface();
        
        comboBSP.removeAllItems();
        comboBSP.addItem(new String(""));
        if (new File(WHITELISTBSP).exists()) {
            FileReader fr = null;
            try {
                fr = new FileReader(WHITELISTBSP);
                BufferedReader br=new BufferedReader(fr);
                String myLine = new String();
                while ((myLine=br.readLine()) != null) {                
                    // A result of -1 from verifyBSPByName means the name is not installed, so that
                    // line is left out.
                    if ( bspTest.verifyBSPByName(myLine) > -1 ) {
                        comboBSP.addItem(myLine);
                    }
                }
                br.close();
            } catch (IOException e) {
                System.out.println("Unable to read " + WHITELISTBSP);                                  
            }
        } else {                        
            // With no whitelist file, every name BioAPI reports is offered, in its reported order.
            Vector bspList = bspTest.getInstalledBSPByName();
            for( Enumeration bspEnum = bspList.elements(); bspEnum.hasMoreElements() ; ) {
                comboBSP.addItem((String)bspEnum.nextElement());
            }
        }
    }
    
    public void actionPerformed(ActionEvent e) {
        javax.swing.JMenuItem source = (javax.swing.JMenuItem)(e.getSource());
        String s = "Action event detected." + newline
            + "    Event source: " + source.getText();
    }

    public void itemStateChanged(ItemEvent e) {
        javax.swing.JMenuItem source = (javax.swing.JMenuItem)(e.getSource());
        String s = "Item event detected." + newline
                + "    Event source: " + source.getText() + newline
                + "    New state: "
                + ((e.getStateChange() == ItemEvent.SELECTED) ?
                    "selected":"unselected");
    }    
    
    /**
     * Walks the tree breadth first, clears each node's status text, and for each ticked node adds
     * the labels of its path except the root. A ticked child "A" adds "A"; a ticked root adds
     * nothing, since the loop starts at index 1.
     */
    private Vector getSelectedNodes(CheckNode cnRoot) {
        CheckNode cnTemp = cnRoot;
        
        Vector tempVector = new Vector();
        
        for(Enumeration nodeEnum = cnTemp.breadthFirstEnumeration();
            nodeEnum.hasMoreElements(); ) {
            cnTemp = (CheckNode)nodeEnum.nextElement();
            cnTemp.setStatusText("");
            
            if (cnTemp.isSelected()) {
                TreeNode[] tns = cnTemp.getPath();
                for (int i = 1; i < tns.length; i++) {
                    tempVector.addElement(tns[i].toString());
                }
            }
        }       
        return tempVector;
    }        
    
    /**
     * The order matters: the frame must exist before the TestPanel constructor, and
     * createContentPane fills the static widgets that the menus and run use.
     */
    private static void createAndShowGUI() {
        //Make sure we have nice window decorations.
        javax.swing.JFrame.setDefaultLookAndFeelDecorated(true);
        
        //Create and set up the window.
        frame = new javax.swing.JFrame(appName);
        // EXIT_ON_CLOSE ends the JVM after window listeners are notified, so windowClosing still
        // stops BioAPI first.
        frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);

        //Create and set up the content pane.
        TestPanel testPanel = new TestPanel();
        frame.setContentPane(testPanel.createContentPane());        
        frame.setJMenuBar(testPanel.createMenuBar());
        
        //Display the window.
        frame.pack();
        frame.setVisible(true);
    }    
    
    /**
     * Mouse listener added by makeTree: each click on a row toggles that CheckNode's tick and
     * redraws the row.
     */
    static class NodeSelectionListener extends MouseAdapter {

    JTree tree;
    
    private final TestPanel panel;
    
        NodeSelectionListener(TestPanel panel, JTree tree) {
            this.panel = panel;
            this.tree = tree;
      	}
      
        public void mouseClicked(MouseEvent e) {
            int x = e.getX();
            int y = e.getY();
            // getRowForLocation gives -1 below the last row, and getPathForRow(-1) gives null, so
            // such clicks are ignored.
            int row = tree.getRowForLocation(x, y);
            javax.swing.tree.TreePath  path = tree.getPathForRow(row);
            if (path != null) {
                CheckNode node = (CheckNode)path.getLastPathComponent();
             
                // The tick lives in the CheckNode itself, separate from the JTree selection model,
                // which allows only one selected row.
                boolean isSelected = !(node.isSelected());
                node.setSelected(isSelected);
                if (node.getSelectionMode() == CheckNode.DIG_IN_SELECTION) {
                }
                ((DefaultTreeModel)tree.getModel()).nodeChanged(node);
                // I need revalidate if node is root.
                if (row == 0) {           
                    tree.revalidate();
                    tree.repaint();
                }
            }
        }
    }
    
    /**
     * With append set, the line plus a newline is added at the end; otherwise the whole text is
     * replaced. The caret moves to the end so the scroll pane follows the newest line.
     */
    public static void writeTestResults(String line, boolean append) {
        
        if ( append )
            textArea.append(line+"\n");
        else
            textArea.setText(line+"\n");
        
        textArea.setCaretPosition(textArea.getDocument().getLength());
    }
    
   /**
    * Adds one line with an HTML-style break.
    */
   public static void writeIndividualResults(String line) {        
        iStatusText += line + "<BR>";        
    }      
    
    /**
     * Started on a new thread by Run. Every return inside the try still reaches the finally block,
     * which re-enables Run, restores the window and finalises xmllog with whatever packages were
     * collected.
     */
    final void doTestRun() {
        PackageLog packageReturn;
        String filePath;
        // fileList and fileNamesList are filled together, so index i refers to the same assertion
        // in both.
        fileList = new LinkedList();
        
        LinkedList fileNamesList = new LinkedList();
        
        // Counters are zeroed at each start, so the label shows this run only.
        resetStats();
        Date xmlTestBegin = new Date();
        long xmlTestBeginInMillis = xmlTestBegin.getTime();
        long testDurationInMillis = 0L;
        
        // The machine UUID is kept in machine.guid across runs, while the test UUID is a new
        // time-based one for each run; both go into every log written.
        String machineGUID = getMachineUUID();
        writeTestResults("Machine UUID->" + machineGUID,true);
        String testGUID = UUIDGenerator.getInstance().generateTimeBasedUUID().toString();     
        
        writeTestResults("Test UUID->" + testGUID,true);        
        // Replaced before the checks below, so an aborted start still leaves an empty log that
        // View Log can show.
        xmllog =  new XMLLog();
        packageLog = new LinkedList();
        
        try {
            // Negative when nothing or the blank item is chosen.
            if ( bspProviderIndex < 0 ) {
                JOptionPane.showMessageDialog(this.frame, "No BSP Provider chosen.....\nPlease choose one before continuing.", "Run Test", JOptionPane.WARNING_MESSAGE);          
                return;
            }

            CheckNode chkNode = nodes[0];
            for(Enumeration nodeEnum = chkNode.breadthFirstEnumeration();
                nodeEnum.hasMoreElements(); ) {
                chkNode = (CheckNode)nodeEnum.nextElement();
                chkNode.setStatusText("");
                
                if (chkNode.isSelected()) {
                    // NOTRUN is set on every selected node before the .xml filter, so the root
                    // can be marked too.
                    chkNode.setStatus(CheckNode.NOTRUN);
                    TreeNode[] tns = chkNode.getPath();
                    // The root's label is the canonical assertions folder. For a child, the path
                    // has two entries, so the loop runs once: "/x/assertions" + separator +
                    // "foo.xml". The root alone keeps just the folder and fails the .xml test.
                    filePath = tns[0].toString();
                    for (int i = 1; i < tns.length; i++) {
                        filePath += System.getProperty("file.separator") + chkNode.getFileName();
                    }
                    if ( filePath.endsWith(".xml") ) {
                        fileNamesList.add(filePath);
                        fileList.add(chkNode);
                    }
                }
            }
                        
            if ( fileNamesList.size() == 0 ) {
                JOptionPane.showMessageDialog(this.frame, "No Test files chosen.....\nPlease choose one before continuing.", "Run Test", JOptionPane.WARNING_MESSAGE);          
                return;
            }

            //Get Properties
            Properties prop = new Properties();
            // A missing or unreadable bte.properties leaves prop empty, and the check below then
            // asks for the mandatory fields.
            try {
                java.io.FileInputStream in = new java.io.FileInputStream("bte.properties");
                prop.load(in);
                in.close();
            } catch (Exception e) {
                System.out.println("Unable to load bte.properties");
            }            
            
            // All four properties must be non-empty; any blank one stops the run before anything
            // is executed.
            if ( prop.getProperty("labName", "").equals("") ||
                 prop.getProperty("bspProduct", "").equals("") ||
                 prop.getProperty("ctsIDField", "").equals("") ||
                 prop.getProperty("tester", "").equals("")
            ) {
                JOptionPane.showMessageDialog(this.frame, "Please fill in the mandatory (*) fields.\n You can do this by choosing File/Properties from the menu.", "Mandatory Fields", JOptionPane.WARNING_MESSAGE);          
                return;
            } else {
                //Need to Check Product Name
                if ( ! prop.getProperty("bspProduct").equals(TestPanel.bspProviderName) ) {
                    String message = "The Product Name ("+prop.getProperty("bspProduct")+") and the choosen BSP ("+TestPanel.bspProviderName+") do not match?";
                        String[] buttonText = { "Stop Testing", "Continue Testing", "Change the Product Name and Continue Testing" };
                        
                        int choice = JOptionPane.showOptionDialog(this.frame,
                                                             message,
                                                             "Product Name",
                                                             JOptionPane.YES_NO_CANCEL_OPTION,
                                                             JOptionPane.QUESTION_MESSAGE,
                                                             null,
                                                             buttonText,
                                                             buttonText[0]);
                        // choice < 1 covers both "Stop Testing" (0) and closing the dialog (-1). 1
                        // continues without changes. 2 stores the chosen BSP name as bspProduct
                        // and writes the whole file back.
                        if ( choice < 1) {
                            return;
                        } else if ( choice == 2 ) {
                            prop.put("bspProduct", TestPanel.bspProviderName);
                            try {
				java.io.FileOutputStream out = new java.io.FileOutputStream("bte.properties");
                                prop.store(out, "");
				out.close();
                            } catch (Exception e) {
                                System.out.println("Unable to open bte.properties for writing");
                            }
                        }
                }
            }
            
            // Buttons switch only after every check has passed; the finally block sets them back.
            this.runButton.setEnabled(false);
            this.cancelButton.setEnabled(true);
            this.isContinue=true;
            
            if ( TestPanel.doMinimize == true ) { 
                this.frame.setState(Frame.ICONIFIED);
            } else {
                this.frame.toBack();
            }
            
            writeTestResults("======== Starting Test Run ===========",true);            
            writeTestResults("BSP Provider: "+ TestPanel.bspProviderName,true);
            
            FileData fd = null;
            // The array keeps fileNamesList order, so loop index i also indexes fileList in
            // setNodeStatus.
            String[] aFileList = (String[])fileNamesList.toArray(new String[0]);
            for (int i = 0; i < aFileList.length  && this.isContinue; ++i) {
                try {
                    fd = getFileData(aFileList[i]);  
                    writeTestResults("***************************************",true);
                    writeTestResults("Package: "+fd.pkgname,true);
                    writeTestResults("***************************************",true);
                    writeTestResults("Assertion: "+fd.name,true);  
                    
                    // Blocks until the message dialog, if any, is closed, so the assertion starts
                    // only after the user dismisses it.
                    showAssertionMessage(fd.filebase,fd.name);
                    
                    // With BSP "A" and file "/x/assertions/foo.xml" this gives: runassertion.bat
                    // "A" "/x/assertions/foo.xml".
                    String cmd = "runassertion.bat \""+TestPanel.bspProviderName+"\" \""+aFileList[i]+"\"";
                    
                    CommandRunner cmdRunner = new CommandRunner(); 
                    cmdRunner.setCommand(cmd); 
                    cmdRunner.setStdErrorStream(System.err); 
                    cmdRunner.setStdOutputStream(System.out); 
                    cmdRunner.evaluate(); 
                    
                    // The exit value is only printed; the result is taken from the package file
                    // read below.
                    System.out.println("command return->"+cmdRunner.getExitValue());
                    
                    XMLDecoder decoder = null;
                    try { 
                        try {
                            // The script's result is read back with java.beans.XMLDecoder. An
                            // object of another type fails the cast and also lands in the catch
                            // that records an error.
                            decoder = new XMLDecoder(new BufferedInputStream(new FileInputStream("save/"+"_lastpkg.obj")));
                            Object oj = decoder.readObject();
                            decoder.close();
                            packageReturn  = (PackageLog)oj;
                        } catch (Exception e) {
                            // no package object could be read; record the run as an error
                            packageReturn = new PackageLog();
                            // ERROR is the code that updateStats and setNodeStatus count as
                            // "Error", so a missing or unreadable result file shows up as an error
                            // for this assertion.
                            packageReturn.testResult = TestEngine.ERROR;
                            packageReturn.packageName = fd.pkgname;
                            AssertionLog al = new AssertionLog();
                            al.assertionName = fd.name;
                            packageReturn.assertionLog.add(al);                            
                        }                                                    
                        
                        // Added before the stats, so every assertion that reaches this point
                        // appears in the log even if a later step throws.
                        packageLog.add(packageReturn);
                        testDurationInMillis += packageReturn.duration;
                        
                        
                        //**Write out unfinished xml log file
                        XMLLog unfinishedXmllog =  new XMLLog();
                        unfinishedXmllog.startLog(xmlTestBegin,testDurationInMillis,machineGUID,testGUID,getComments());
                        unfinishedXmllog.addPackageLog(packageLog);
                        unfinishedXmllog.printLogToFile("_lastlog.xml");

                        // iStatusText must be set before setNodeStatus, which stores it as the
                        // node's tooltip.
                        iStatusText = getReturnFromLog(packageReturn);
                        writeTestResults(iStatusText.replaceAll("<BR>",""),true);
                        updateStats(packageReturn.testResult);
                        // Uses loop index i to find the tree node in fileList.
                        setNodeStatus(i,packageReturn.testResult);
                        
                        writeTestResults("Test Duration: "+packageReturn.duration+" milliseconds.",true);
                        
                        
                    } catch (Exception e) { 
                        // A failure after the package was read skips the counters and node status
                        // for this file, and the loop goes on to the next one.
                        e.printStackTrace();
                        writeTestResults("ERROR - Unable to retrieved package object. ("+e.getMessage()+")",true);
                    }

				} catch (Exception e) {
					System.out.println("ERROR RUNNING ASSERTION");
					e.printStackTrace();
                }
                
            } 
        }
        catch (Exception e) {
            writeTestResults(e.getMessage(),true);
            e.printStackTrace();
            System.out.println("ERROR");
            
        } finally {
                
               this.runButton.setEnabled(true);
               this.cancelButton.setEnabled(false);
               
               // Same order as for the partial log: startLog with the summed duration and current
               // comments, then the package list.
               xmllog.startLog(xmlTestBegin, testDurationInMillis, machineGUID,testGUID,getComments());
               xmllog.addPackageLog(packageLog);
                
                writeTestResults("======== End Test Run ===========",true);                
                // Undoes the iconify or toBack done when the run started.
                if ( TestPanel.doMinimize == true ) { 
                    this.frame.setState(Frame.NORMAL);
                } else {
                    this.frame.toFront();
                }
            }
        
    }
    
    /**
     * Only sets the flag and the buttons. The worker thread notices the flag before its next file;
     * Run stays off until that run ends and its finally block turns it back on.
     */
    private void cancelTestRun() {
        // Run is also disabled here, so it stays off until the worker's finally block turns it
        // back on.
        isContinue = false;
        this.runButton.setEnabled(false);
        this.cancelButton.setEnabled(false);
        writeTestResults("!!!! TEST RUN CANCELLED !!!!",true);
        
    }
    
    /**
     * Lists the .xml files in cdir, reads each with getFileData, keys each by nodeNaming, sorts
     * the keys and hangs one CheckNode per file under a root named after the folder. It replaces
     * the nodes array and returns a new JTree, or null if anything throws.
     */
    private JTree makeTree(File cdir) {
        JTree tree = null;
        
        LinkedList assertionList = new LinkedList();
        LinkedList fileNameList = new LinkedList();
        HashMap fileNameMap = new HashMap();
        
        try {
            
            // The canonical path becomes the root label, and doTestRun joins it with file names to
            // form run paths.
            currentDir = cdir.getCanonicalPath();      
            // If cdir is not a readable directory, list() returns null, and the tree holds only
            // its root.
            String[] files = cdir.list();
            if (files == null)
                files = new String[0];
            for (int i=0; i< files.length; ++i) {                
                if (files[i].endsWith(".xml")) {
                    
                    // files[i] is a bare name, so getFileData reads it from ASSERTION_PATH; the
                    // scan and the reads line up only because every caller passes ASSERTION_PATH.
                    FileData fd = getFileData(files[i]);  
                    fileNameList.add(fd.name);
                    
                    String nodeKey = null;
                    switch (nodeNaming) {
                        case 1:
                            nodeKey = fd.name;
                            break;
                        case 2:
                            nodeKey = fd.pkgname;
                            break;
                        case 3:
                            nodeKey = fd.filename;
                            break;
                        default:
                            break;
                    }
                    assertionList.add(nodeKey);
                    // Keys are not unique. In package-name mode, several files can share a key, so
                    // the map holds each key's files in a list, and each node takes the next one.
                    if (!fileNameMap.containsKey(nodeKey))
                        fileNameMap.put(nodeKey,new LinkedList());
                    ((LinkedList)fileNameMap.get(nodeKey)).add(fd);
                }
            }
            
            // One slot for the root plus one per .xml file found.
            nodes = new CheckNode[assertionList.size()+1];
            int n = 0;
            

            nodes[n] = new CheckNode(currentDir,null,null);     
            if ( assertionList.size() > 0 ) {
                // Add the nodes in ABC order
                String[] aFileName = (String[])assertionList.toArray(new String[0]);
                // Files with equal keys are taken in listing order through removeFirst. For two
                // files in package "P", the keys "P","P" sort together, and the first "P" takes
                // the file listed first.
                Arrays.sort(aFileName);
                
                int listCount = 0;
                for (int i=0; i<aFileName.length; ++i) {
                    String nodeID = aFileName[i];
                    FileData fd = (FileData)((LinkedList)fileNameMap.get(nodeID)).removeFirst();
                    // Auxiliary_package.xml is read but gets no node, leaving its slot in nodes
                    // empty.
                    if ( fd.filename.equals("Auxiliary_package.xml") == false ) {
                        // The label is the key, while the assertion name and bare file name are
                        // kept on the node for doTestRun's path building.
                        nodes[++n] = new CheckNode(nodeID,fd.name,fd.filename);                     
                        nodes[0].add(nodes[n]);
                    }
                    ++listCount;
                }
            }
            
            tree = new JTree(nodes[0]);        
            
            CheckRenderer renderer = new CheckRenderer();
            
            
            tree.setCellRenderer(renderer);
            // Registering with the tooltip manager lets the renderer's per-node status text appear
            // on hover.
            ToolTipManager.sharedInstance().registerComponent(tree);
            tree.getSelectionModel().setSelectionMode
                (TreeSelectionModel.SINGLE_TREE_SELECTION);
            tree.putClientProperty("JTree.lineStyle", "Angled");
            NodeSelectionListener listener = new NodeSelectionListener(this,tree);
            tree.addMouseListener(listener);
        } catch (Exception e) {
            // On any exception the method returns null, and the caller sets it as the tree.
            System.out.println("Unable to get available test files....");
        }
        return tree;  
    }
    
    /**
     * Zeroes both the totals and the per-assertion counters and blanks the stats label.
     */
    private void resetStats() {
        tRun = 0;
        tPass = 0;
        tFail = 0;
        tUndecided = 0;
        tError = 0;        
        
        iRun = 0;
        iPass = 0;
        iFail = 0;
        iUndecided = 0;
        iError = 0;
        
        labelTestRunErrFail.setText("Runs:    Pass:    Fail:    Undecided:   Error:   ");
        
    }
    
    /**
     * Bumps the matching total and per-assertion counter and redraws the label. For example, PASS
     * then ERROR gives "Runs: 2   Pass: 1   Fail: 0   Undecided: 0   Errors: 1".
     */
    public static void updateStats(int returnValue) {
        switch (returnValue) {
            case TestEngine.PASS:
                tPass += 1;
                iPass += 1;
                break;
            case TestEngine.UNDECIDED:
                tUndecided += 1;
                iUndecided += 1;
                break;
            case TestEngine.FAIL:
                tFail += 1;
                iFail += 1;
                break;
            case TestEngine.ERROR:
                tError += 1;
                iError += 1;
                break;
            // Any other code is counted only as a run.
            default:
                
                ;
        }
        iRun += 1;        
        tRun += 1;
        
        labelTestRunErrFail.setText("Runs: "+tRun+"   Pass: "+tPass+"   Fail: "+tFail+"   Undecided: "+tUndecided+"   Errors: "+tError);
   }
    
     
    
    /**
     * Starts a new per-assertion tally and empties the status text that becomes the tooltip.
     */
    public static void clearIndividualStats() {
        iRun = 0;
        iPass = 0;
        iFail = 0;
        iUndecided = 0;
        
        iStatusText = "";

    }    
    
    public static int getIndividualFail() {
        return iFail;
    }
    
    /**
     * ind is the position in fileList, which matches the run loop index. The result code is mapped
     * to a CheckNode status for the icon and to a word for the results area.
     */
    public static void setNodeStatus(int ind,int testResult) {
        
        System.out.println("ind->"+ind);
        
        CheckNode node = (CheckNode) TestPanel.fileList.get(ind);
        String returnStatus = "";        
        
        switch (testResult) {
            case TestEngine.PASS:
                node.setStatus(CheckNode.SUCCESS);                
                returnStatus = "PASS";
                break;
            case TestEngine.UNDECIDED:
                node.setStatus(CheckNode.UNDECIDED);
                returnStatus = "UNDECIDED";                
                break;
            case TestEngine.FAIL:
                node.setStatus(CheckNode.FAIL);                
                returnStatus = "FAIL";
                break;
            case TestEngine.ERROR:
                node.setStatus(CheckNode.ERROR);                
                returnStatus = "ERROR";
                break;
            default:
                ;
        }        
        
        // Set iStatusText for ToolTip    
        node.setStatusText(iStatusText);        
        
        writeTestResults("Assertion Status...."+returnStatus,true);
        
        // Repaints the whole tree so the node's new icon appears.
        tree.repaint();
        
    }
    
    /**
     * Entry point. Any mode other than "minimize" keeps the window open during runs and only moves
     * it back and front. The GUI is built on the Swing event thread through invokeLater.
     */
    public static void run( String runMode ) {
        TestPanel.doMinimize = true;
        if ( runMode.equals("minimize") ) {
            TestPanel.doMinimize = true;
        } else {
            TestPanel.doMinimize = false;
        }

        SwingUtilities.invokeLater(new Runnable() {
                                                   public void run() {
           
                       TestPanel.createAndShowGUI();
                   }
               }
           );
    }
    
    
    
    
    /**
     * Holds the path or bare name as given, the package and assertion names read from the file,
     * and a base name used to find the message file.
     */
    private class FileData { 
        public String filename;
        public String pkgname;
        public String name;
        public String filebase;
        
        public FileData(String filename, String pkgname, String name) {
            this.filename = filename;
            this.pkgname = pkgname;            
            this.name=name;
            // filebase is the name after the last file separator, with everything from the first
            // dot removed. Example: "/a/foo.bar.xml" gives "foo". It names the message file in
            // showAssertionMessage.
            if (this.filename.indexOf(File.separator) > -1 ) {
                int i = this.filename.lastIndexOf(File.separator);  
                this.filebase = this.filename.substring(i+1).replaceAll("\\..*$","");
            } else {
                this.filebase = filename.replaceAll("\\..*$","");
            }
        }
    }

  /**
   * Reads the file line by line. A "<package" line sets the package name, and later ones overwrite
   * it; the first "<assertion" line sets the name and ends the scan. Names stay "Not found" when
   * their tag or attribute is missing.
   */
  public FileData getFileData(String fileName) {
    String pkgname="Not found";
    String name = "Not found";
    FileReader fr = null;

    try {
      // A file separator means a full path, as doTestRun builds with the system separator.
      // Anything else is taken as a bare name under assertions/.
      if ( fileName.indexOf(File.separator) > -1 ) {
          fr = new FileReader(fileName);
      } else {
          fr = new FileReader(ASSERTION_PATH+fileName);
      }
      BufferedReader br=new BufferedReader(fr);
      String myLine = new String();
      while ((myLine=br.readLine()) != null) {
        // reading stops at the first assertion tag
        if( myLine.indexOf("<package") > -1) {
            try {
                // The attribute must be on the same line as the tag, and name=" must not start at
                // column 0. The closing-quote search starts at the value, so name="a" at position p
                // gives a value starting at p+6 and a quote found at p+7, giving "a".
                int pos1 = myLine.indexOf("name=\"");
                int pos2 = myLine.indexOf("\"", pos1+6);
                if ( pos1 > 0 && pos2 > pos1 ) {
                    pkgname = myLine.substring(pos1+6,pos2);
                }
            } catch (Exception e) {
                pkgname = "Not found";
            }
        }else if( myLine.indexOf("<assertion") > -1) {
          try {
            int pos1 = myLine.indexOf("name=\"");
            int pos2 = myLine.indexOf("\"", pos1+6);
            if ( pos1 > 0 && pos2 > pos1 ) {
              name = myLine.substring(pos1+6,pos2);
            }
          } catch (Exception e) {
            name = "Not found";
          }
          break;
        }
      }
      br.close();
    } catch (Exception e) {
        // An unreadable file still yields a FileData with these labels, so it still appears in the
        // tree under them.
        name = "Assertion Name Not found";
        pkgname = "Package Not found";
    }
    return new FileData(fileName,pkgname,name);
  }
    /**
     * Read each time a log is written, so text edited during a run appears in later logs.
     */
    public static String getComments() {
        return commentArea.getText();
    }
    
    /**
     * Returns the machineguid property from machine.guid. If the file cannot be read, it builds a
     * tag-URI UUID from the host name and the current time, stores it in that file and returns it.
     * A readable file without the key gives null.
     */
    private String getMachineUUID() {
        String guid_name = "machineguid";
        String fileName = "machine.guid"; 
        UUID machineID = null;
        try {
            Properties props = new Properties();
            FileInputStream fi = new FileInputStream(fileName);
            props.load(fi);
            String tempString = props.getProperty(guid_name);
            fi.close();
            return tempString;            
        } catch (Exception e) {
            // generate a tag URI based UUID, store it and return it
            try {
                UUIDGenerator uuid = UUIDGenerator.getInstance();
                java.net.InetAddress localhost = java.net.InetAddress.getLocalHost(); 
                java.util.GregorianCalendar gc = new java.util.GregorianCalendar();
                machineID = uuid.generateTagURIBasedUUID(new TagURI(TAGAUTH, TAGURI
                + "/"+localhost.getHostName(),gc));
                Properties props = new Properties();
                props.setProperty(guid_name,machineID.toString());
                FileOutputStream fo = new FileOutputStream(fileName);
                props.store(fo,"assigned machineguid");
                fo.close();
            } catch (Exception ex) {
                System.out.println("Error generating machine guid");
            } 
            // An ID that could not be generated is empty, and the run goes on without one.
            return (machineID != null) ? machineID.toString() : "";
        }
        
    }
    
    /**
     * Collects every ReturnLog across each ActivityLog's dueLog into one line per value; other
     * entry types are skipped.
     */
    private String getReturnFromLog(PackageLog packageLog) {
        String tempString = "";        
        ReturnLog returnLog;
        
        try {
        
        for (ListIterator al=packageLog.activityLog.listIterator(); al.hasNext();) {        
            ActivityLog activityLog = (ActivityLog)al.next();            
            for (ListIterator dl=activityLog.dueLog.listIterator(); dl.hasNext();) {        
                Object dlObj = dl.next();
                if ( dlObj instanceof ReturnLog) {
                    returnLog = (ReturnLog)dlObj;
                    // A return named "rc" with value 0 gives "rc =  0<BR>\n"; doTestRun strips the
                    // <BR> before showing it.
                    tempString += returnLog.returnName+ " =  " + returnLog.returnValue +"<BR>\n";
                }
            }
        }

        } catch (Exception e) {
        }
        return tempString;
    }
    
   /**
    * Empties the status text, and so the tooltip, of every node under the root.
    */
   private void clearToolTip() {
        CheckNode chkNode = nodes[0];
        for(Enumeration nodeEnum = chkNode.breadthFirstEnumeration();
            nodeEnum.hasMoreElements(); ) {
                chkNode = (CheckNode)nodeEnum.nextElement();
                chkNode.setStatusText("");
        }
   }   
    
  /**
   * For filebase "foo" this reads message/foo.msg and shows it in a dialog titled with the
   * assertion name. With no such file the IOException is caught and neither a dialog nor any
   * window change happens.
   */
  private void showAssertionMessage(String fileName,String assertion) {
      String fullText = "";
      FileReader fr = null;
      
      System.out.println("Looking for->"+MESSAGE_PATH+fileName+".msg");
    
      try {
            fr = new FileReader(MESSAGE_PATH+fileName+".msg");
            BufferedReader br=new BufferedReader(fr);
            String myLine = new String();
            while ((myLine=br.readLine()) != null) {                                
                fullText += myLine+"\n";                    
            }
            br.close();
            
            // The window is brought up first so the modal dialog is visible, then returned to its
            // run state afterwards.
            if ( TestPanel.doMinimize == true ) {
                frame.setState(Frame.NORMAL);
            } else {
                frame.toFront();
            }            
            
            JOptionPane.showMessageDialog(TestPanel.frame, fullText, assertion, JOptionPane.PLAIN_MESSAGE);
            
            // restore per last state
            if ( TestPanel.doMinimize == true ) {
                frame.setState(Frame.ICONIFIED);
            } else {
                frame.toBack();
            }            
            
            
      
      } catch (IOException e) {
          // no message file for this assertion
      }
  }
 
    
    /**
     * Stops BioAPI while the window closes; any exception is ignored so the close still goes
     * ahead.
     */
    public void windowClosing(WindowEvent e) {
        System.out.println("Closing");
        
        try {
            Win32.stopBioAPI();
        } catch (Exception ex) {
        }
    }
    
    /**
     * The other window events need no handling here.
     */
    public void windowClosed(WindowEvent e) {
    }
    public void windowOpened(WindowEvent e) {
    }
    public void windowIconified(WindowEvent e) {
    }
    public void windowDeiconified(WindowEvent e) {
    }
    public void windowActivated(WindowEvent e) {
    }
    public void windowDeactivated(WindowEvent e) {
    }
    public void windowGainedFocus(WindowEvent e) {
    }
    public void windowLostFocus(WindowEvent e) {
    }    
    public void windowStateChanged(WindowEvent e) {
    } 
    
    
    
}
