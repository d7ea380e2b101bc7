/*
 * Represents one node of a parsed XML tree, with its own name parts, parallel attribute name and
 * value lists, text and comments. Children are held in four parallel vectors (elements, names,
 * keys, local names) that addChild and removeChild keep aligned, plus childrenByKey, which groups
 * the children that share a key. selectNode resolves a slash-separated path by consuming one token
 * per element. getAttribute falls back through parent links, so a lookup also sees values set on
 * ancestors.
 */
package TortaRel;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class XmlElement
{

	public String name;
	  public String localName;
	  public String prefix;
	  public String key;
	  public Vector namespaces;
	  public Vector attributes;
	  public Vector attributeNames = new Vector();
	  public Vector attributeValues = new Vector();
	  public Vector comments;
	  public StringBuffer text = new StringBuffer();
	  public XmlElement parent;
	  private Vector children = new Vector();
	  private Vector childNames = new Vector();
	  private Vector childKeys = new Vector();
	  private Vector localNames = new Vector();
	  public Hashtable childrenByKey = new Hashtable();

	  public XmlElement(XmlElement parent, String prefix, String name, String localName, Vector namespaces, Vector attributes, Vector comments)
	  {
	    this.parent = parent;
	    this.prefix = prefix;
	    this.name = name;
	    this.localName = localName;
	    // The key joins prefix and local name with no separator, e.g. prefix ns and local name
	    // item give nsitem; childrenByKey and countChildren match on this form.
	    this.key = (prefix + localName);
	    this.namespaces = namespaces;
	    this.attributes = attributes;
	    this.comments = comments;
	  }

	  public String getPath()
	  {
	    // Builds the path by recursion up to the root, e.g. root a with child b gives /a/b.
	    return (parent != null ? parent.getPath() : "") + "/" + name;
	  }

	  public int getChildCount()
	  {
	    return children.size();
	  }

	  private Vector getChildrenByKey(String key)
	  {
	    return (Vector)childrenByKey.get(key);
	  }

	  public int countChildren(String name)
	  {
	    Vector children = getChildrenByKey(name);
	    return children == null ? 0 : children.size();
	  }

	  public String getAttribute(String name)
	  {
	    int i = attributeNames.indexOf(name);
	    if (i != -1)
	      return (String)attributeValues.elementAt(i);

	    i = attributeValues.indexOf(name);
	    if (i != -1)
	      return (String)attributeValues.elementAt(i);

	    // When neither list matches, the search moves to the parent, and at the root an unmatched
	    // name gives an empty string.
	    return parent != null ? parent.getAttribute(name) : "";
	  }

	  public XmlElement selectNode(String path)
	  {
	    return resolveTokens(new StringTokenizer(path, "/"));
	  }

	  public XmlElement resolveTokens(StringTokenizer tokens)
	  {
	    XmlElement node;

	    String token = tokens.nextToken();
	    if (token.equals("."))
	      node = this;
	    else if (token.equals(".."))
	      node = parent;
	    else
	    {
	      int prefixNdx = token.indexOf(":");
	      if (prefixNdx != -1)
	      {
	        // A prefix is resolved as an attribute looked up on this element and its ancestors,
	        // and its value replaces the prefix, e.g. x:item with an inherited x=ns becomes
	        // nsitem; an unresolved prefix resolves to an empty string and is dropped, leaving
	        // item.
	        String prefix = getAttribute(token.substring(0, prefixNdx));
	        token = prefix + token.substring(prefixNdx + 1);
	      }
	      int startNdx = token.indexOf("[");
	      // without a "[...]" suffix the index stays -1 and the child is looked up by name
	      int index = startNdx;
	      if (startNdx >= 0)
	      {
	        int endNdx;
	        try
	        {
	          endNdx = token.indexOf("]", startNdx);
	          if (endNdx == -1)
	            endNdx = token.length();

	          // The bracket index is 1-based, so item[2] gives index 1 among the children with key
	          // item. A missing closing bracket parses to the end of the token, and non-numeric
	          // text makes the whole lookup return null.
	          index = Integer.parseInt(token.substring(startNdx + 1, endNdx)) - 1;
	        }
	        catch (NumberFormatException e)
	        {
	          return null;
	        }
	        token = token.substring(0, token.indexOf("["));
	      }

	      if (index != -1)
	      {
	        Vector children = token.length() == 0 ? this.children : getChildrenByKey(token);
	        if (children == null)
	          return null;

	        if ((index < 0) || (index >= children.size()))
	          return null;

	        node = (XmlElement)children.elementAt(index);
	      }
	      else
	      {
	        // Without a bracket, the first child whose name, then key, then local name equals the
	        // token is taken.
	        int childNdx = indexOfChild(token);
	        if (childNdx == -1)
	          return null;

	        node = (XmlElement)children.elementAt(childNdx);
	      }
	    }
	    // Each call consumes one token and recurses into the node it found, so a/b/c descends
	    // three levels from this element.
	    return tokens.hasMoreTokens() ? node.resolveTokens(tokens) : node;
	  }

	  public void addChild(XmlElement element)
	  {
	    children.addElement(element);
	    childNames.addElement(element.name);
	    childKeys.addElement(element.key);
	    localNames.addElement(element.localName);
	    element.parent = this;

	    Vector children = getChildrenByKey(element.key);
	    if (children == null)
	    {
	      children = new Vector();
	      childrenByKey.put(element.key, children);
	    }
	    children.addElement(element);
	  }

	  public void removeChild(String path)
	  {
	    XmlElement element = selectNode(path);
	    // Only a direct child is removed; a path that resolves to a deeper element is not in
	    // children, so nothing changes.
	    int index = element != null ? children.indexOf(element) : -1;
	    if (index != -1)
	    {
	      children.removeElementAt(index);
	      childNames.removeElementAt(index);
	      childKeys.removeElementAt(index);
	      localNames.removeElementAt(index);
	      Vector children = getChildrenByKey(element.key);
	      if (children != null)
	        children.removeElement(element);
	    }
	  }

	  public int indexOfChild(String name)
	  {
	    int i = childNames.indexOf(name);
	    if (i == -1)
	      i = childKeys.indexOf(name);
	    if (i == -1)
	      i = localNames.indexOf(name);
	    return i;
	  }

	  public XmlElement getChild(int index)
	  {
	    return (XmlElement)children.elementAt(index);
	  }

	  public String getText()
	  {
	    return text.toString();
	  }

	  public void setText(String text)
	  {
	    this.text.setLength(0);
	    this.text.append(text);
	  }
}
