package passport.common.util.encoding;

public class FileNameUtil {
    /**
     * The file name of a path: the part after the last '/', without its extension when
     * noExtension is true.
     */
    public static String getFileName(String path, boolean noExtension) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return noExtension && dot > 0 ? name.substring(0, dot) : name;
    }
}
