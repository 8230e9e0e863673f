package de.ixvoza.android.widgetwrapper;

public final class R {
    public static final class attr {
    }
    public static final class id {
        public static final int layout_main=0x7f050000;
        public static final int menu_quit=0x7f050002;
        public static final int widget=0x7f050001;
    }
    public static final class layout {
        public static final int main=0x7f020000;
    }
    public static final class menu {
        public static final int main=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f030000;
        public static final int quit=0x7f030001;
    }
}
