/*
 * Keeps a two-way registry between display names and JFreeChart ItemLabelAnchor constants, filled
 * once by the static block. add writes each pair into three structures: a list that keeps
 * registration order for names() and keys(), a name-to-anchor map for lookup, and an
 * anchor-to-name map for getName. An unknown name or anchor gives null.
 */
package com.alvator.chart2.renderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jfree.chart.labels.ItemLabelAnchor;

public class ItemAnchorUtil {

// =========================================================================================

   public static ItemLabelAnchor lookup(String name) {
      // The null guard is needed because TreeMap.get(null) throws NullPointerException under
      // natural ordering.
      return name == null ? null : m_Values.get(name);
   }

// =========================================================================================

   public static String getName(ItemLabelAnchor anc) {
      // HashMap accepts a null key, so a null anchor simply gives null.
      return m_ReverseValues.get(anc);
   }

// =========================================================================================

   public static String[] names() {
      // Returns a new array in registration order, so callers may change it without affecting the
      // registry.
      String[] ret = new String[m_ListOfValues.size()];
      m_ListOfValues.toArray(ret);
      return ret;
   }

// =========================================================================================

   public static String[] keys() {
      // Edits the fresh array returned by names(); e.g. Inside3 becomes Anchor.Inside3.
      String[] ret = names();
      for (int i = 0; i < ret.length; ++i) {
         ret[i] = "Anchor." + ret[i];
      }
      return ret;
   }

// =========================================================================================

   private static void add(String name, ItemLabelAnchor anc) {
      // Adding a name twice would list it twice, while the maps would keep only the last anchor.
      m_ListOfValues.add(name);
      m_Values.put(name, anc);
      m_ReverseValues.put(anc, name);
   }

// =========================================================================================

   // declared before the static block so they are initialised when add() runs
   private static List<String> m_ListOfValues = new ArrayList<>();
   private static Map<String, ItemLabelAnchor> m_Values = new TreeMap<>();
   private static Map<ItemLabelAnchor, String> m_ReverseValues = new HashMap<>();

// =========================================================================================

   static {
      // Registers 25 anchors, Center first, then Inside1 to Inside12, then Outside1 to Outside12;
      // names() returns them in this order.
      add("Center", ItemLabelAnchor.CENTER);
      add("Inside1", ItemLabelAnchor.INSIDE1);
      add("Inside2", ItemLabelAnchor.INSIDE2);
      add("Inside3", ItemLabelAnchor.INSIDE3);
      add("Inside4", ItemLabelAnchor.INSIDE4);
      add("Inside5", ItemLabelAnchor.INSIDE5);
      add("Inside6", ItemLabelAnchor.INSIDE6);
      add("Inside7", ItemLabelAnchor.INSIDE7);
      add("Inside8", ItemLabelAnchor.INSIDE8);
      add("Inside9", ItemLabelAnchor.INSIDE9);
      add("Inside10", ItemLabelAnchor.INSIDE10);
      add("Inside11", ItemLabelAnchor.INSIDE11);
      add("Inside12", ItemLabelAnchor.INSIDE12);
      add("Outside1", ItemLabelAnchor.OUTSIDE1);
      add("Outside2", ItemLabelAnchor.OUTSIDE2);
      add("Outside3", ItemLabelAnchor.OUTSIDE3);
      add("Outside4", ItemLabelAnchor.OUTSIDE4);
      add("Outside5", ItemLabelAnchor.OUTSIDE5);
      add("Outside6", ItemLabelAnchor.OUTSIDE6);
      add("Outside7", ItemLabelAnchor.OUTSIDE7);
      add("Outside8", ItemLabelAnchor.OUTSIDE8);
      add("Outside9", ItemLabelAnchor.OUTSIDE9);
      add("Outside10", ItemLabelAnchor.OUTSIDE10);
      add("Outside11", ItemLabelAnchor.OUTSIDE11);
      add("Outside12", ItemLabelAnchor.OUTSIDE12);
   }
   
}
