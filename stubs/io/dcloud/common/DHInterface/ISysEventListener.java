// Stand-in for the HTML5+ runtime's ISysEventListener (io.dcloud, no registry serves it): the activity events it is handed.
package io.dcloud.common.DHInterface;

public interface ISysEventListener {

    enum SysEventType {
        onCreateOptionMenu, onKeyDown, onKeyLongPress, onKeyUp
    }
}
