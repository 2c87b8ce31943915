/*
 * Writes a DTD content-model group as a comma-separated sequence in parentheses followed by its
 * cardinality. It also restricts equality to other ElementGroup instances.
 */
package app.tree;

import com.wutka.dtd.DTDContainer;
import com.wutka.dtd.DTDItem;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

/**
 * 描述Element的容器。
 */
public class ElementGroup extends DTDContainer {

  @Override
  public void write(PrintWriter pWriter) throws IOException
  {
    // Items a and b print as (a,b), followed by whatever cardinal writes; an empty group prints
    // ().
    pWriter.print("(");
    Enumeration e = getItemsVec().elements();
    boolean first = true;
    while (e.hasMoreElements()) {
      if (!first) {
        pWriter.print(",");
      }
      first = false;
      DTDItem treeElement = (DTDItem)e.nextElement();
      treeElement.write(pWriter);
    }
    pWriter.print(")");
    cardinal.write(pWriter);
  }

  @Override
  public boolean equals(Object obj){
    if (obj == this) return true;
    if(!(obj instanceof ElementGroup)) return false;
    // Only another ElementGroup can be equal here; DTDContainer decides the rest.
    return super.equals(obj);
  }
}
