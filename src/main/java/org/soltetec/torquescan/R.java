package org.soltetec.torquescan;

public final class R {
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int hello=0x7f040001;
    }

    public static final class layout {
        public static final int main=0x7f030000;
        public static final int valuelayout=0x7f030001;
    }

    public static final class id {
        public static final int aLinearLayout01=0x7f050004;
        public static final int afirstLine=0x7f050005;
        public static final int aicon=0x7f050003;
        public static final int asecondLine=0x7f050006;
        public static final int athirdLine=0x7f050007;
        public static final int linearLayout1=0x7f050001;
        public static final int scrollView1=0x7f050000;
        public static final int textview=0x7f050002;
    }

    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int icon=0x7f020001;
    }

    public static final class attr {
    }
}
