/*
 * Replacement for the app's REST backend (which can't be had), for the tests and the app's start
 * here: the home and about pages' part that CoreApi does not answer, the upgrade package.
 */
package ospserver;

import static ospserver.Store.str;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The upgrade package that the version record's downloadPath names (/files/NAME): an archive made
 * at start from the version record, served back by CoreApi's file route.
 */
final class HomeApi {

    private HomeApi() {
    }

    static void register(OspServer server) throws IOException {
        Store store = server.store;
        Map<String, Object> version = store.one("version");
        String path = str(version.get("downloadPath"));
        if (path.startsWith("/files/")) {
            store.putFile(path.substring("/files/".length()), "application/vnd.android.package-archive", apk(version));
        }
    }

    /** The package: an archive holding the version it brings and its release notes. */
    private static byte[] apk(Map<String, Object> version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nVersion-Code: " + str(version.get("version"))
                    + "\nVersion-Name: " + str(version.get("versionName")) + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("assets/version.json"));
            zip.write(Store.JSON.writeValueAsBytes(version));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
