package com.alvator.perspective.view;

import com.alvator.perspective.state.IState;

import java.util.Comparator;

/**
 * Orders view states as the show-selection menus list them: by the name of their content,
 * ignoring case (the title, or the view name, when there is no content); equal ones by view name.
 */
public class StateComparator implements Comparator<IState>
{
   public int compare(IState a, IState b)
   {
      int c = label(a).compareToIgnoreCase(label(b));
      if (c == 0)
         c = text(a.getName()).compareTo(text(b.getName()));
      return c;
   }

   private static String label(IState s)
   {
      if (s.getContent() != null)
         return text(s.getContent().getName());
      String title = s.getTitle();
      if (title == null || title.trim().length() == 0)
         title = s.getName();
      return text(title);
   }

   private static String text(String s)
   {
      return s == null ? "" : s;
   }
}
