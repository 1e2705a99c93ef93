import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * File browser for selecting background image from filesystem.
 */
public final class FileBrowser implements CommandListener {
    private Display display;
    private SettingsForm settingsForm;
    private List fileList;
    private String currentPath = "";
    private Command exitCommand = new Command("Chiqish", Command.BACK, 0);
    private Command selectCommand = new Command("Tanlash", Command.OK, 0);
    /**
     * Both icons are static, so they load once per class. If either image fails to load, the
     * exception is swallowed and that icon stays null, which `List.append` accepts as an entry
     * with no image.
     */
    private static Image folderIcon;
    private static Image fileIcon;

    static {
        try {
            folderIcon = Image.createImage("/folder.png");
            fileIcon = Image.createImage("/file.png");
        } catch (IOException ioe) { }
    }

    public FileBrowser(Display display, SettingsForm settingsForm) {
        this.display = display;
        this.settingsForm = settingsForm;
        // The list is built in the constructor, so `getScreen` returns a ready List right away.
        rebuildList();
    }

    public final Displayable getScreen() {
        return fileList;
    }

    private void rebuildList() {
        if (!currentPath.equals("")) {
            fileList = new List(currentPath, List.IMPLICIT);
        } else {
            fileList = new List("Telefon", List.IMPLICIT);
        }
        fileList.addCommand(exitCommand);
        fileList.setSelectCommand(selectCommand);
        fileList.setCommandListener(this);
        Enumeration entries;
        // An empty path lists the file system roots. Any exception here leaves `entries` null, so
        // the list ends up with no items.
        if (currentPath.equals("")) {
            try {
                entries = FileSystemRegistry.listRoots();
            } catch (Exception ex) {
                entries = null;
            }
        } else {
            // The way back is offered even when the folder can't be listed.
            fileList.append("../", folderIcon);
            FileConnection connection = null;
            try {
                connection = (FileConnection) Connector.open(
                        "file:///" + currentPath,
                        Connector.READ);
                // The "*" filter with `true` lists every entry, hidden ones included. The
                // connection is closed on both the success path and the failure path.
                entries = connection.list("*", true);
                connection.close();
            } catch (Exception ex) {
                entries = null;
                try {
                    if (connection != null) {
                        connection.close();
                    }
                } catch (IOException ioe) {
                }
            }
        }
        if (entries != null) {
            while (entries.hasMoreElements()) {
                // Folders end in "/". Only the last path segment is shown, and its slash is put
                // back, so "a/b/" becomes "b/" and "a/c.png" becomes "c.png".
                String name = "" + entries.nextElement();
                if (name.endsWith("/")) {
                    String dirName = name.substring(0, name.length() - 1);
                    fileList.append(dirName.substring(dirName.lastIndexOf('/') + 1) + "/", folderIcon);
                } else {
                    String fileName = name.substring(name.lastIndexOf('/') + 1);
                    fileList.append(fileName, fileIcon);
                }
            }
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        // This is -1 when the list is empty, and the select branch then does nothing.
        int selectedIndex = fileList.getSelectedIndex();
        if (command == exitCommand) {
            settingsForm.returnToForm();
            return;
        }
        if (command == selectCommand && selectedIndex != -1) {
            // Upper-casing only serves the two tests below. The path itself is built from the
            // entry's text as shown.
            String item = fileList.getString(selectedIndex).toUpperCase();
            if (item.equals("../")) {
                // The last segment is dropped by cutting the trailing slash and keeping the text
                // up to the previous slash. "E:/Photos/" goes to "E:/Photos", then to "E:/". From
                // "E:/", `lastIndexOf` gives -1, so the result is "" and the roots list is shown.
                String parent = currentPath.substring(0, currentPath.length() - 1);
                int separatorIndex = parent.lastIndexOf('/') + 1;
                currentPath = parent.substring(0, separatorIndex);
                rebuildList();
                display.setCurrent(fileList);
                return;
            }
            if (item.endsWith("/")) {
                // A folder entry already ends in "/", so appending it keeps `currentPath` ending
                // in "/".
                currentPath = currentPath + fileList.getString(selectedIndex);
                rebuildList();
                display.setCurrent(fileList);
                return;
            }
            settingsForm.returnWithBackground("/" + currentPath + fileList.getString(selectedIndex));
        }
    }
}
