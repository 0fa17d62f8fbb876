// Stand-in for the scholarship SDK: the data-binding variable ids its binding classes use.
package com.auro.scholr;

public final class BR {
    public static final int viewModel = 1;

    private BR() {
    }
}
