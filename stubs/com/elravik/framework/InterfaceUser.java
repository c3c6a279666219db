// Stand-in for the plug-in framework's user plug-in type (the framework calls its plug-ins by name).
package com.elravik.framework;

public interface InterfaceUser {
}
