/*
 * Callback for the adapter's delayed request with 1 appended; it ignores the response.
 */
package com.teltelix.cardv.adapter;

import com.teltelix.cardv.callback.Callback;

class NoopCallback
    implements Callback
{
    final VideoGridAdapter adapter;
    
    NoopCallback(VideoGridAdapter videogridadapter)
    {
        adapter = videogridadapter;
    }

    @Override
    public void run(String s)
    {
    }
}
