// Stand-in for a Drive query Filter: whether an item's metadata passes it.
package com.google.android.gms.drive.query;

import java.util.Properties;

public interface Filter {

    boolean matches(Properties meta);
}
