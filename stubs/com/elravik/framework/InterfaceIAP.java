// Stand-in for the plug-in framework's pay plug-in type (the framework calls its plug-ins by name).
package com.elravik.framework;

public interface InterfaceIAP {
}
