/*
 * Callback interface that restates the inherited consent callbacks, agree and disagree, under this
 * package.
 */
package com.sellevio.utils;

import com.sellevio.utils.plugin.GdprCallback;

public interface GDPRListener extends GdprCallback{
    @Override
    public void agree();
    @Override
    public void disagree();
}
