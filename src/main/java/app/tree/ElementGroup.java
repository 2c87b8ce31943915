package app.tree;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

/**
 * 描述Element的容器。
 */
public class ElementGroup extends NodeBase {

  @Override
  public void write(PrintWriter pWriter) throws IOException
  {
    // Writes the children comma-separated inside parentheses, then the suffix; an empty group
    // still writes "()".
    pWriter.print("(");
    Enumeration e = getItems().elements();
    boolean first = true;
    while (e.hasMoreElements()) {
      if (!first) {
        pWriter.print(",");
      }
      first = false;
      TreeElement treeElement = (TreeElement)e.nextElement();
      treeElement.write(pWriter);
    }
    pWriter.print(")");
    suffix.write(pWriter);
  }

  @Override
  public boolean equals(Object obj){
    if (obj == this) return true;
    if(!(obj instanceof ElementGroup)) return false;
    // Only another ElementGroup can be equal here; NodeBase decides the rest.
    return super.equals(obj);
  }
}
