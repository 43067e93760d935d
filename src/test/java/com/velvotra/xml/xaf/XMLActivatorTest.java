/*
 * Checks XMLDictionary and XMLActivator. It covers how a DOM node is mapped to a peer class name
 * through the xml.map properties. It also covers how activate builds a peer tree over mapped
 * elements, passing through unmapped ones, and how one peer that cannot be created removes every
 * peer of that activation. Documents are parsed from strings with the JDK DocumentBuilder, and
 * findPeers with ALL lists every peer the activator holds.
 */
package com.velvotra.xml.xaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velvotra.util.peer.Filter;
import com.velvotra.util.peer.Peer;
import com.velvotra.util.peer.PeerFactoryException;

import java.io.StringReader;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/** The XML activation the test packages rest on: tag lookup, peer tree, roll-back. */
public class XMLActivatorTest
{
   /**
    * The peer class mapped to each tag that these tests expect to be activated.
    */
   private static final String PEER = "com.velvotra.xml.xaf.XMLNodePeer";

   /**
    * Accepts any object, so findPeers yields every registered peer.
    */
   private static final Filter ALL = new Filter()
   {
      public boolean match(Object o)
      {
         return true;
      }
   };

   private static Document parse(String xml) throws Exception
   {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder()
         .parse(new InputSource(new StringReader(xml)));
   }

   /**
    * Counting advances the iterator to its end, so callers ask findPeers again for a fresh one.
    */
   private static int count(Iterator i)
   {
      int n = 0;
      for (; i.hasNext(); i.next())
         n++;
      return n;
   }

   @Test
   public void dictionaryTriesTheTagThenElementThenDefaultAndTextOnlyItsOwnKey() throws Exception
   {
      // Child 0 is the text node, 1 the assertion element and 2 the activity element.
      Document doc = parse("<package>text<assertion/><activity/></package>");
      Element pkg = doc.getDocumentElement();
      Properties props = new Properties();
      props.setProperty("com.velvotra.xml.map.Element.tag.package", "Tagged");
      props.setProperty("com.velvotra.xml.map.default", "Default");
      XMLDictionary dictionary = new XMLDictionary(props);

      // The tag-specific key is found before the default.
      assertEquals("Tagged", dictionary.findClassName(pkg));
      // assertion has no tag key and no Element key is set yet, so the default applies.
      assertEquals("Default", dictionary.findClassName(pkg.getChildNodes().item(1)));
      assertNull("a text node takes no default", dictionary.findClassName(pkg.getFirstChild()));
      assertNull(dictionary.findClassName(doc));

      // The dictionary keeps the same Properties object, so keys set after its construction are
      // used by later lookups.
      props.setProperty("com.velvotra.xml.map.Element", "AnyElement");
      props.setProperty("com.velvotra.xml.map.Text", "TextPeer");
      // activity has no tag key but now matches the general Element key before reaching the
      // default.
      assertEquals("AnyElement", dictionary.findClassName(pkg.getChildNodes().item(2)));
      assertEquals("TextPeer", dictionary.findClassName(pkg.getFirstChild()));
   }

   @Test
   public void activationGivesEachMappedElementAPeerAndSkipsTheRest() throws Exception
   {
      Properties props = new Properties();
      props.setProperty("com.velvotra.xml.map.Element.tag.package", PEER);
      props.setProperty("com.velvotra.xml.map.Element.tag.activity", PEER);
      XMLActivator activator = new XMLActivator(props);

      XMLNodePeer root = (XMLNodePeer) activator.activate(
         parse("<package name=\"P\"> <other><activity name=\"A\"/></other> </package>"), null, true, true);

      // Only the document node is passed; it has no mapping, so null comes back while the mapped
      // elements below it still get peers.
      assertNull("the document node has no peer", root);
      assertEquals(2, count(activator.findPeers(ALL)));
      Iterator peers = activator.findPeers(ALL);
      XMLNodePeer first = (XMLNodePeer) peers.next();
      // findPeers order is not relied on; the package peer is picked by its name attribute.
      XMLNodePeer pkg = "P".equals(first.getXMLAttribute("name")) ? first : (XMLNodePeer) peers.next();
      Iterator children = pkg.findChildren();
      // activity sits inside the unmapped other element, yet is a direct child of the package
      // peer.
      XMLNodePeer activity = (XMLNodePeer) children.next();
      assertEquals("found through the unmapped element", "A", activity.getXMLAttribute("name"));
      assertFalse(children.hasNext());
      assertEquals(pkg, activity.findParent());
      assertNull(activity.getXMLAttribute("missing"));
   }

   @Test
   public void aPeerThatCannotBeMadeRollsBackTheWholeActivation() throws Exception
   {
      Properties props = new Properties();
      props.setProperty("com.velvotra.xml.map.Element.tag.good", PEER);
      props.setProperty("com.velvotra.xml.map.Element.tag.bad", "com.velvotra.NoSuchPeer");
      XMLActivator activator = new XMLActivator(props);

      try
      {
         // bad names a class that cannot be loaded, so creating its peer fails and activate wraps
         // that PeerFactoryException.
         activator.activate(parse("<good><good/><bad/></good>"), null, true, true);
         fail("an unloadable peer class must stop the activation");
      }
      catch (XMLActivationException e)
      {
         assertTrue(e.getWrappedThrowable() instanceof PeerFactoryException);
      }
      // Peers already made for the good elements in this failed call are gone as well.
      assertEquals("no peer of the failed activation is left", 0, count(activator.findPeers(ALL)));

      // The same activator still works after the roll-back, and an element passed directly gets
      // its peer returned.
      Peer peer = activator.activate(parse("<good/>").getDocumentElement(), null, false, false);
      assertEquals(1, count(activator.findPeers(ALL)));
      assertTrue(peer instanceof XMLNodePeer);
   }

   @Test
   public void anUnmappedElementFailsUnlessIgnored() throws Exception
   {
      // No mappings at all, so the lone element has no peer class.
      XMLActivator activator = new XMLActivator(new Properties());
      try
      {
         // Unlike the calls above with both flags true, which passed over unmapped elements, these
         // false flags make the missing mapping an error.
         activator.activate(parse("<x/>").getDocumentElement(), null, false, false);
         fail("unsupported object");
      }
      catch (XMLActivationException e)
      {
         assertTrue(e.getWrappedThrowable().getMessage().startsWith("unsupported object"));
      }
   }
}
