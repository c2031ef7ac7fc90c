// Stand-in for the draggable grid library's OnRearrangeListener (outside code that no registry
// serves): what DraggableGridView tells its owner.
package com.views.components;

import android.view.View;

public interface OnRearrangeListener {

    /** An item was dragged from slot oldIndex and dropped into slot newIndex. */
    void onRearrange(int oldIndex, int newIndex);

    /** An item was tapped without being dragged. */
    void onSingleTapEvent(View view);
}
