/*
 * Serializable record of a temporary book task: its type, file, name, story metadata and state.
 * toString dumps the fields through ReflectUtil.dump and falls back to Object's toString when that
 * returns null.
 */
package com.elderia.android.mvc.book.cache;

import com.obdaza.android.util.ReflectUtil;
import com.elderia.android.common.mvc.model.Story;

import java.io.File;
import java.io.Serializable;

public final class BookRecord implements Serializable{
   /**
    * A fixed version id keeps records written earlier readable while the fields stay compatible.
    */
   private static final long serialVersionUID=1035895409687167016L;
   public TempTaskType type;
   public File file;
   public String name;
   public Story meta;
   public TempTaskState state;

   @Override
   public final String toString(){
      StringBuilder toString = ReflectUtil.dump(this);
      if(toString != null) {
          return toString.toString();
      }
      return super.toString();
   }
}
