/*
 * Converts parts of a JSON document into JSON text, chosen by a selector string.
 * XPathExpression.parse rewrites the selector into slash-separated segments, and convertPath walks
 * them, moving the shared JsonParser's current node with setXPath; on a "*" segment it expands
 * every child of the node reached so far and joins their results with commas. convertNode then
 * serialises the node at the final path recursively, rendering node type 1 as an array, type 0 as
 * an object, type 5 as null and type 2 as an escaped string. Every step moves the one parser's
 * current node, so that position is state shared by all calls on an instance.
 */
package ValleLin;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

public class JsonPathConverter
{
	/**
	 * Turns on DOM building for a new parser and loads jsonInput into it before any selector is
	 * converted.
	 */
	public static JsonPathConverter create(String jsonInput)
	{
		JsonParser json = new JsonParser(null);
		json.setBuildDom(true);
		json.config("CacheContent=False");
		json.config("FireEventsOnBrackets=True");
		json.config("StringProcessingOptions=1");
		json.load(jsonInput);
		return new JsonPathConverter(json);
	}

	/**
	 * The supplied parser must already hold the document, since convert never loads anything.
	 */
	public static JsonPathConverter wrap(JsonParser json)
	{
		return new JsonPathConverter(json);
	}

	private JsonPathConverter(JsonParser json)
	{
		this.engine = json;
	}

	public String convert(String selector)
	{
		// The selector is parsed again on each call; for a selector with a wildcard or without a
		// leading $, the XPath text is cached per thread.
		XPathExpression	selectorTree	= XPathExpression.parse(selector);
		return convertPath(engine, selectorTree);
	}

	private static String convertPath(JsonParser engine, XPathExpression scope)
	{
		// A selector that starts with $ and has no * has no segments, so it goes straight to
		// convertNode with its own text as the path.
		if (scope.segmentCount() > 0)
		{
			// The depth of scope equals the index of the next segment: parse starts at 0 and every
			// child or indexChild adds 1, so a recursive call resumes just after the wildcard that
			// created it.
			int count = scope.getDepth();
			for (; count < scope.segmentCount(); ++count)
			{
				String segment = scope.segment(count);
				if (segment.equals("*"))
				{
					// Positions the parser at the node reached so far, so that its children can be
					// counted and typed.
					engine.setXPath(scope.getPath());

					int elementCount = engine.getChildCount();
					int docType = engine.getNodeType();
					// Type 1 children are addressed by position; the remaining segments of each
					// child are converted and the results joined with commas, without surrounding
					// brackets.
					if (docType == 1)
					{
						StringBuilder builder = new StringBuilder();
						for (int i = 0; i < elementCount; ++i)
						{
							XPathExpression child = XPathExpression.indexChild(scope, i);
							String result = convertPath(engine, child);
							// A child that yields null, such as a missing path or a type 5 node,
							// still takes a slot as the text null, so positions are kept.
							if (result == null)
								result = "null";
							if (builder.length() > 0)
								builder.append(",").append(result);
							else
								builder.append(result);
						}
						return builder.toString();
					}
					else if (docType == 0)
					{
						// Names are read into a list before recursing, because each recursive call
						// moves the parser away from this node and getChildName would then read
						// another node's children.
						Vector children = new Vector();
						for (int i = 0; i < elementCount; ++i)
						{
							children.add(engine.getChildName(i));
						}
						StringBuilder builder = new StringBuilder();
						Enumeration eChildren = children.elements();
						while (eChildren.hasMoreElements())
						{
							String key = (String) eChildren.nextElement();
							XPathExpression child = XPathExpression.child(scope, key);
							String result = convertPath(engine, child);
							if (result == null)
								result = "null";
							if (builder.length() > 0)
								builder.append(",").append(result);
							else
								builder.append(result);
						}
						return builder.toString();
					}
					else
					{
						// A wildcard on a node that is neither type 1 nor type 0 yields null.
						return null;
					}
				}
				// A literal segment only extends the dotted path; nothing is checked against the
				// document until a wildcard or convertNode.
				scope = XPathExpression.child(scope, segment);
			}
		}

		return convertNode(engine, scope.getPath());
	}

	private static String convertNode(JsonParser engine, String path)
	{
		// A path absent from the document yields null, which the callers turn into the text null.
		if (!engine.hasXPath(path))
			return null;
		engine.setXPath(path);
		switch (engine.getNodeType())
		{
		case 1:
			{
				// Array elements are addressed as path[i], counting from 0, and converted
				// recursively.
				int elementCount = engine.getChildCount();
				StringBuilder result = new StringBuilder();
				result.append("[");
				for (int i = 0; i < elementCount; ++i)
				{
					if (i > 0)
						result.append(",");
					String child = convertNode(engine, path + "[" + i + "]");
					if (child == null)
						child = "null";
					result.append(child);
				}
				result.append("]");
				return result.toString();
			}
		case 0:
			{
				int count = engine.getChildCount();
				// Child names and types are captured before the loop below, since each recursive
				// call moves the parser.
				KeyEntry[] keys = new KeyEntry[engine.getChildCount()];
				for (int i = 0; i < count; ++i)
				{
					keys[i] = new KeyEntry(engine.getChildName(i), engine.getChildType(i));
				}

				StringBuilder result = new StringBuilder();
				result.append("{");
				for (int i = 0; i < keys.length; ++i)
				{
					if (i > 0)
						result.append(",");
					KeyEntry key = keys[i];
					// For key a of type 2 with value x under path p, the child path is p['a'] and
					// the output member is "a":"x"; a type 5 key emits null without visiting the
					// child.
					String child = path + "['" + key.getName() + "']";
					String childName = StringUtil.escape(key.getName(), true);
					String value = (key.getType() == 5)?
						"null":
						convertNode(engine, child);
					result.append("\"").append(childName).append("\"").append(":");
					// Only type 2 values are wrapped in quotes here, since convertNode returns
					// them escaped but unquoted; other types are appended as returned.
					if (key.getType() == 2)
						result.append("\"").append(value).append("\"");
					else
						result.append(value);
				}
				result.append("}");
				return result.toString();
			}
		case 5:
			return null;
		case 2:
			return StringUtil.escape(engine.getNodeValue(), true);
		default:
			// Any other node type is emitted as the parser's raw node value, neither escaped nor
			// quoted.
			return engine.getNodeValue();
		}
	}

	public static class XPathExpression
	{
		public static XPathExpression parse(String path)
		{
			// A selector already in $ form without a wildcard is kept as it is, with no segments
			// and depth -1.
			if (!path.contains("*") && path.startsWith("$"))
				return new XPathExpression(path, null, -1);

			// The cache is a HashMap per thread, so threads never share one; it is keyed by the
			// selector text and is never emptied.
			HashMap<String, String> cache = pathCache.get();
			if (cache == null)
			{
				cache = new HashMap<String, String>();
				pathCache.set(cache);
			}

			String xPath = cache.get(path);
			if (xPath == null)
			{
				// The XPath text is lower-cased before caching and splitting, so the segments and
				// the paths built from them are lower case.
				xPath = toXPath(path).toLowerCase();
				cache.put(path, xPath);
			}
			String[] segments = StringUtil.split(xPath, true, "/");
			// Wildcard selectors start from the root $ at depth 0, with the split segments to
			// walk.
			return new XPathExpression("$", segments, 0);
		}

		public static XPathExpression child(XPathExpression parent, String name)
		{
			// Named children are joined to the parent path by the {0}.{1} pattern, so parent $ and
			// name a give $.a.
			String fullPath = StringUtil.format("{0}.{1}", new String[]
			{
				parent.path, name
			 });
			return new XPathExpression(fullPath, parent.segments, parent.depth+1);
		}

		public static XPathExpression indexChild(XPathExpression parent, int index)
		{
			// Indexed children put a dot before the bracket, so parent $.a and index 2 give
			// $.a.[2].
			String fullPath = StringUtil.format("{0}.[{1}]", new String[]
			{
				parent.path, "" + index
			});
			return new XPathExpression(fullPath, parent.segments, parent.depth+1);
		}

		private XPathExpression(String path, String[] segments, int depth)
		{
			this.path = path;
			this.segments = segments;
			this.depth = depth;
		}

		public String getPath()
		{
			return path;
		}

		public int segmentCount()
		{
			if (segments == null)
				return 0;
			return segments.length;
		}

		public int getDepth()
		{
			return depth;
		}

		public String segment(int index)
		{
			return segments[index];
		}

		/**
		 * Rewrites a dotted and bracketed selector into a slash path; for example
		 * $.store.book[0].title loses its $, dots become slashes and the numeric bracket stays,
		 * giving /store/book[0]/title.
		 */
		private static String toXPath(String path)
		{
			String strippedPath = path;
			// Only one leading $, x or /json is dropped; for x. only the x goes, and the dot left
			// over is skipped by the loop below.
			if (strippedPath.startsWith("$"))
			{
				strippedPath = path.substring(1);
			}
			else if (strippedPath.startsWith("x."))
			{
				strippedPath = path.substring(1);
			}
			else if (strippedPath.startsWith("/json"))
			{
				strippedPath = path.substring(5);
			}
			if (strippedPath.startsWith("/"))
				strippedPath = strippedPath.substring(1);

			StringBuilder result = new StringBuilder("/");
			boolean isBracketContent = false;
			StringBuilder bracketContent = new StringBuilder();
			// lastChar starts as / and then tracks the previous input character, skipped quotes
			// included, so ] can tell a quoted key from a bare one.
			char lastChar = '/';
			for (int i = 0; i < strippedPath.length(); ++i)
			{
				if (strippedPath.charAt(i) == '.')
				{
					if (!isBracketContent)
					{
						// A dot outside brackets adds a slash only when the result does not
						// already end in one, so leading or doubled dots make no empty segment.
						if (result.charAt(result.length() - 1) != '/')
							result.append("/");
					}
					else
					{
						bracketContent.append(".");
					}
				}
				else if (strippedPath.charAt(i) == '[')
				{
					isBracketContent = true;
				}
				else if (isBracketContent && strippedPath.charAt(i) == '\'')
				{
					// quotes inside brackets are skipped
				}
				else if (strippedPath.charAt(i) == ']')
				{
					isBracketContent = false;
					String content = bracketContent.toString();
					// Quoted content becomes a plain path step, so ['a b'] gives /a b.
					if (lastChar == '\'')
					{
						result.append(result.charAt(result.length() - 1) != '/' ? "/" : "").append(content);
					}
					else if (StringUtil.isNumeric(content) || content.startsWith("last()")
						|| content.startsWith("@")
						|| content.equals("*"))
					{
						// Numbers, last() forms, @ filters and * stay as bracketed predicates, so
						// [0] stays [0].
						result.append("[").append(bracketContent).append("]");
					}
					else
					{
						// Any other bare bracket content becomes a name step, the same as a quoted
						// key.
						result.append(result.charAt(result.length() - 1) != '/' ? "/" : "").append(content);
					}
					bracketContent.setLength(0);
				}
				else
				{
					if (isBracketContent)
						bracketContent.append(strippedPath.charAt(i));
					else
						result.append(strippedPath.charAt(i));
				}
				lastChar = strippedPath.charAt(i);
			}

			if (result.toString().equals("/"))
			{
				result.setLength(0);
				result.append("/*");
			}
			return result.toString();
		}

		private final String path;
		private final String[] segments;
		/**
		 * Index of the next segment to process; -1 marks a selector with no segments.
		 */
		private final int depth;

		private static final ThreadLocal<HashMap<String, String>> pathCache = new ThreadLocal<HashMap<String, String>>();
	}

	/**
	 * A child's name and parser node type, captured before recursion moves the parser.
	 */
	public static class KeyEntry
	{
		public KeyEntry(String name, int type)
		{
			this.name = name;
			this.type = type;
		}

		public String getName()
		{
			return name;
		}

		public int getType()
		{
			return type;
		}

		private String name;
		private int type;
	}

	private JsonParser engine;
}
