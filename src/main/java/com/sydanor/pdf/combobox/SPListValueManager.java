/*
 * Holds one combo-box option's text and whether its radio button shows as checked; the adapter
 * reads both when binding a row.
 */
package com.sydanor.pdf.combobox;

/**
 * define the data structure
 *
 */
public class SPListValueManager {
   private String mListValue;
   private boolean isSelected = false;

   public String getListValue() {
       return mListValue;
   }

   public boolean isSelected() {
       return isSelected;
   }

   public void setListValue(String listValue) {
       mListValue= listValue;
   }

   public void setSelected(boolean selected) {
       this.isSelected = selected;
   }
}
