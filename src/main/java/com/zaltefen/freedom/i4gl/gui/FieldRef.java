/*
 * Interfaces for resolving a field name, or a record and field name, to components; column
 * containers return arrays, and GUI containers also resolve screen records and rows.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.awt.Component;

public interface FieldRef
{
        public interface FieldContainer
        {
                public Component getField(String field);

                public Component getField(String record, String field);
        }

        public interface FieldColumnContainer
                extends FieldContainer
        {
                public Component[] getFields(String record);

                public Component[] getFields(String record, String field);
        }

        /**
         * Each implementation can resolve itself against any of the three container kinds.
         */
        public Component getField(FieldContainer root);

        public Component getField(GUIFieldContainer root);
        public Component[] getFields(FieldColumnContainer root);

        public interface GUIFieldContainer
                extends FieldContainer
        {
                public ScreenRecord getRecord(String record, int row);

                public ScreenRecord getRecord(String record);

                public Component getField(String field, String record, int row);
        }
}
