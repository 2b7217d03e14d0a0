/*
 * Subclasses supply the current state and take picks through apply; each nested base fixes the
 * mode and the text shown beside the title. BooleanOption shows ON or OFF, SingleSelectOption the
 * chosen value, MultiSelectOption the chosen values joined by commas, and FixedOption a '>'.
 * VoidOption shows nothing and ignores apply.
 */
package app.remotelog;

/**
 * One row of the hidden function lists. The mode says how the row shows and acts:
 * 0 a switch, 1 a single choice of values, 2 a multiple choice, 3 an action, 4 a header.
 */
public abstract class SelectableOption {

    public String title;

    /**
     * values and mode are final references set once by the constructor, while title can be changed
     * later.
     */
    public final String[] values;

    public final int mode;

    protected SelectableOption(int mode, String title, String... values) {
        this.mode = mode;
        this.title = title;
        this.values = values;
    }

    public int getMode() {
        return mode;
    }

    /**
     * The text shown beside the title.
     */
    public abstract String getValueText();

    /**
     * Applies the picked indexes of values; a switch, an action or a header is applied with none.
     */
    public abstract void apply(int... indexs);

    public abstract static class BooleanOption extends SelectableOption {

        public BooleanOption(String title) {
            super(0, title);
        }

        public abstract boolean isEnabled();

        @Override
        public String getValueText() {
            return isEnabled() ? "ON" : "OFF";
        }
    }

    public abstract static class SingleSelectOption extends SelectableOption {

        public SingleSelectOption(String title, String... values) {
            super(1, title, values);
        }

        public abstract int getSelectedIndex();

        @Override
        public String getValueText() {
            int index = getSelectedIndex();
            // An index of -1 or past the end shows an empty text instead of throwing.
            return index >= 0 && index < values.length ? values[index] : "";
        }
    }

    public abstract static class MultiSelectOption extends SelectableOption {

        public MultiSelectOption(String title, String... values) {
            super(2, title, values);
        }

        /**
         * Bit i set means values[i] is picked.
         */
        public abstract int getSelectMask();

        /**
         * The bits that may be picked together; the others are picked one at a time.
         */
        public abstract int getDefaultMask();

        /**
         * Counts the set bits first to size the array, then fills it in order. Only bits below
         * values.length count: with three values, mask 13 (binary 1101) gives [0, 2] and bit 3 is
         * dropped.
         */
        public int[] getSelectedIndexes(int mask) {
            int count = 0;
            for (int i = 0; i < values.length; i++) {
                if ((mask & (1 << i)) != 0) {
                    count++;
                }
            }
            int[] indexes = new int[count];
            int n = 0;
            for (int i = 0; i < values.length; i++) {
                if ((mask & (1 << i)) != 0) {
                    indexes[n++] = i;
                }
            }
            return indexes;
        }

        @Override
        public String getValueText() {
            StringBuilder text = new StringBuilder();
            for (int index : getSelectedIndexes(getSelectMask())) {
                // Commas go only between values, so mask 5 over values a, b, c shows "a,c" and
                // mask 0 shows an empty text.
                if (text.length() > 0) {
                    text.append(',');
                }
                text.append(values[index]);
            }
            return text.toString();
        }
    }

    public abstract static class FixedOption extends SelectableOption {

        public FixedOption(String title) {
            super(3, title);
        }

        @Override
        public String getValueText() {
            return ">";
        }
    }

    public abstract static class VoidOption extends SelectableOption {

        public VoidOption(String title) {
            super(4, title);
        }

        @Override
        public String getValueText() {
            return "";
        }

        /**
         * Headers take no action, so apply is empty whatever indexes arrive.
         */
        @Override
        public void apply(int... indexs) {
        }
    }
}
