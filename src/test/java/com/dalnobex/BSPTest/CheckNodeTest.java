/*
 * Builds a three-level CheckNode tree of root, child and grandchild and checks how selection and
 * status travel down it. In the default mode, selecting a node also selects its descendants,
 * resets them to NOTRUN with the not-run icon and empty HTML status text, and deselecting shows
 * the not-used icon. SINGLE_SELECTION keeps the change on the node itself, and setStatus swaps the
 * status icon to match each result.
 */
package com.dalnobex.BSPTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The test tree's check boxes: a checked node cascades to its whole subtree. */
public class CheckNodeTest
{
   private final CheckNode root = new CheckNode("assertions", null, null);
   private final CheckNode child = new CheckNode("A", "A", "A.xml");
   private final CheckNode grandchild = new CheckNode("B", "B", "B.xml");

   public CheckNodeTest()
   {
      root.add(child);
      child.add(grandchild);
   }

   @Test
   public void checkingTheRootChecksEveryDescendantAndMarksItNotRun()
   {
      // A stale text is set first to show that selection clears it to "<html></html>".
      grandchild.setStatusText("old result");
      root.setSelected(true);

      assertTrue(child.isSelected());
      assertTrue(grandchild.isSelected());
      assertEquals(CheckNode.NOTRUN, grandchild.getStatus());
      assertSame(CheckNode.noRunIcon, grandchild.getStatusIcon());
      assertEquals("<html></html>", grandchild.getStatusText());

      root.setSelected(false);
      assertFalse(grandchild.isSelected());
      assertSame(CheckNode.notUsedIcon, grandchild.getStatusIcon());
   }

   @Test
   public void singleSelectionLeavesTheChildrenAlone()
   {
      root.setSelectionMode(CheckNode.SINGLE_SELECTION);
      root.setSelected(true);

      assertTrue(root.isSelected());
      assertFalse(child.isSelected());
   }

   @Test
   public void eachResultStatusHasItsIcon()
   {
      child.setStatus(CheckNode.SUCCESS);
      assertSame(CheckNode.successIcon, child.getStatusIcon());
      child.setStatus(CheckNode.FAIL);
      assertSame(CheckNode.failIcon, child.getStatusIcon());
      child.setStatus(CheckNode.UNDECIDED);
      assertSame(CheckNode.undecidedIcon, child.getStatusIcon());
      child.setStatus(CheckNode.ERROR);
      assertSame(CheckNode.errorIcon, child.getStatusIcon());
   }
}
