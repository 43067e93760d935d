package com.dalnobex.BSPTest;

import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public class CheckNode extends DefaultMutableTreeNode
{
   // **** Success/fail flags - value placed in statusCondition
   //     defines which icon will be displayed on JTree.
   public static final int SUCCESS = 2;
   public static final int FAIL = 3;
   public static final int UNDECIDED = 4;
   public static final int ERROR = 5;
   public static final int UNKNOWN = -1;
   public static final int NOTRUN = 1;

   // **** Status icons
   public static ImageIcon failIcon = new ImageIcon("red.gif");
   public static ImageIcon successIcon = new ImageIcon("green.gif");
   public static ImageIcon noRunIcon = new ImageIcon("white.gif");
   public static ImageIcon notUsedIcon = new ImageIcon("purple.gif");
   public static ImageIcon undecidedIcon = new ImageIcon("yellow.gif");
   public static ImageIcon errorIcon = new ImageIcon("black.gif");
   

   /** Selection mode in which only the node itself is affected. */
   public static final int SINGLE_SELECTION = 0;

   /** Selection mode in which a node that's checked/unchecked
     *  selects/deselects all of its children.
     */
   public static final int DIG_IN_SELECTION = 4;

   protected int selectionMode;

   protected String statusText = "";
   /**
    * Zero matches no status constant, so an unselected node shows notUsedIcon.
    */
   protected int statusCondition = 0;

   /** Whether the node is checked. */
   protected boolean isSelected;

   protected String assertionName = "";

   protected String fileName = "";

   public CheckNode()
   {
      // Null names replace the "" defaults, so the getters can return null.
      this(null, null, null);
   }

   public CheckNode(Object userObject, String assertionName, String fileName)
   {
      this(userObject, true, false, assertionName, fileName);
   }

   public CheckNode(
         Object userObject, boolean allowsChildren, boolean isSelected, String assertionName, String fileName)
   {
      super(userObject, allowsChildren);
      this.isSelected = isSelected;
      this.assertionName = assertionName;
      this.fileName = fileName;
      // Dig-in mode is the default, so setSelected cascades to the whole subtree unless changed.
      setSelectionMode(DIG_IN_SELECTION);
      if (isSelected)
      {
         // Checked nodes start as NOTRUN, unchecked ones at 0, as in setSelected.
         statusCondition = NOTRUN;
      }
      else
      {
         statusCondition = 0;
      }
   }

   /** Returns the assertion name associated with the node. */
   public String getAssertionName()
   {
      return assertionName;
   }

   /** Returns the file name associated with the node. */
   public String getFileName()
   {
      return fileName;
   }

   /** Sets the selection mode.
     *
     *  In <code>DIG_IN_SELECTION</code> mode, selecting or unselecting
     *  a node (via a call to <code>setSelected</code>) also applies to
     *  its children.
     */
   public void setSelectionMode(int mode)
   {
      selectionMode = mode;
   }

   /** Returns the selection mode. */
   public int getSelectionMode()
   {
      return selectionMode;
   }

   /** Checks or unchecks the node and resets its status.
     *
     *  In <code>DIG_IN_SELECTION</code> mode, the same is done for
     *  all of its children.
     */
   public void setSelected(boolean isSelected)
   {
      this.isSelected = isSelected;
      statusText = "";
      if (isSelected)
      {
         statusCondition = NOTRUN;
      }
      else
      {
         statusCondition = 0;
      }
      // Recursing through setSelected reaches every descendant, not just direct children.
      if (selectionMode == DIG_IN_SELECTION)
      {
         if (children != null)
         {
            Enumeration kids = children.elements();
            while (kids.hasMoreElements())
            {
               // Every child must be a CheckNode, or this cast throws ClassCastException.
               CheckNode child = (CheckNode) kids.nextElement();
               child.setSelected(isSelected);
               child.setStatusText("");
            }
         }
      }
   }

   /** Returns true if the node is selected. */
   public boolean isSelected()
   {
      return isSelected;
   }

   /** Returns the checked status text. */
   public String getStatusText()
   {
      // The html wrapper makes Swing render the text as HTML; an empty status gives
      // "<html></html>".
      return "<html>" + statusText + "</html>";
   }

   /** Sets the checked status text. */
   public void setStatusText(String text)
   {
      statusText = text;
   }

   /** Gets the status of this node. */
   public int getStatus()
   {
      return statusCondition;
   }

   /** Sets the status of this node. */
   public void setStatus(int cond)
   {
      statusCondition = cond;
   }

   /** Returns the appropriate icon to denote pass, fail, etc  */
   public ImageIcon getStatusIcon()
   {
      ImageIcon retval;
      // Any value with no case, including 0, falls through to notUsedIcon like UNKNOWN.
      switch (statusCondition)
      {
      case SUCCESS:
         retval = successIcon;
         break;
      case FAIL:
         retval = failIcon;
         break;
      case UNDECIDED:
         retval = undecidedIcon;
         break;
      case ERROR:
         retval = errorIcon;
         break;
      case NOTRUN:
         retval = noRunIcon;
         break;
      case UNKNOWN:
      default:
         retval = notUsedIcon;
         break;
      };
      return retval;
   } // end getStatusIcon

} // end class CheckNode
