/*
 * Checks how device FTP listings become CloudFile rows and downloads. DeviceFtpClient.updateFiles
 * merges each FTPFile array into the live list that getFtpFiles returns, CloudFilesAdapter turns
 * each file's state into a row and keeps a selection that it reports through its callback, and
 * FtpClientService runs downloads and marks files failed when the host can't be reached. The
 * helpers build bare FTPFile and CloudFile objects; every CloudFile belongs to device 02-AA, which
 * the gallery lookup and the download both use.
 */
package com.xiao.hardware.b10x.ui.activity;

import static com.xiao.hardware.b10x.ui.activity.MediaTesting.text;
import static com.xiao.hardware.b10x.ui.activity.MediaTesting.tip;
import static com.xiao.hardware.b10x.ui.activity.MediaTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiao.hardware.b10x.AppStart;
import com.xiao.hardware.b10x.R;
import com.xiao.hardware.b10x.RAApplication;
import com.xiao.hardware.b10x.adapter.CloudFilesAdapter;
import com.xiao.hardware.b10x.bean.CloudFile;
import com.xiao.hardware.b10x.bean.DeviceFtpClient;
import com.xiao.hardware.b10x.bean.RemoteDevice;
import com.xiao.hardware.b10x.helper.RAConfig;
import com.xiao.hardware.b10x.service.FtpClientService;

import org.apache.commons.net.ftp.FTPFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.FtpStandIn;
import standin.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class CloudRulesTest {

    /**
     * Only name and size are set, the two fields the merge checks read.
     */
    private static FTPFile ftp(String name, long size) {
        FTPFile file = new FTPFile();
        file.setName(name);
        file.setSize(size);
        return file;
    }

    /**
     * The fixed progress of 40 shows as "40%" in one progressing row, while the other progressing
     * state shows "0%" regardless.
     */
    private static CloudFile cloud(String name, CloudFile.CloudType type) {
        CloudFile file = new CloudFile();
        file.device_mac = "02-AA";
        file.file_name = name;
        file.cloud_type = type;
        file.download_progress = 40;
        return file;
    }

    /**
     * A new listing drops the files gone from the device, keeps the state of those still there, takes
     * the gallery's word for new ones and sorts newest first; an empty listing clears.
     */
    @Test
    public void updateFilesMerges() throws Exception {
        // Registers MediaStoreStandIn under the authority "media" so the client's gallery lookups
        // reach it, then puts the 03 picture there as downloaded for 02-AA.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        PictureActivityTest.downloaded("02-AA", "IMG_20240103_000000.jpg", Color.RED);
        DeviceFtpClient client = new DeviceFtpClient("127.0.0.1", "02-AA", RAConfig.FTPType.PICTURES);
        // The listing comes in as 01, 03, 02 and leaves sorted by name descending, which for these
        // date names is newest first; only 03, found in the gallery, starts as Downloaded.
        client.updateFiles(new FTPFile[]{ftp("IMG_20240101_000000.jpg", 10), ftp("IMG_20240103_000000.jpg", 30), ftp("IMG_20240102_000000.jpg", 20)});
        List<CloudFile> files = client.getFtpFiles();
        assertEquals("IMG_20240103_000000.jpg IMG_20240102_000000.jpg IMG_20240101_000000.jpg", names(files));
        assertEquals(Arrays.asList(CloudFile.CloudType.Downloaded, CloudFile.CloudType.Not_Download, CloudFile.CloudType.Not_Download), types(files));

        // files is the client's own list, so later updateFiles calls show through it without
        // calling getFtpFiles again.
        CloudFile downloading = files.get(1);
        downloading.cloud_type = CloudFile.CloudType.Downloading;
        files.get(0).cloud_type = CloudFile.CloudType.Download_Failed;
        // Second listing: 04 is new and starts Not_Download; 02 keeps both its object and its
        // Downloading state; 03's Download_Failed mark gives way to Downloaded since the gallery
        // still has it; 01's size follows the listing from 10 to 11.
        client.updateFiles(new FTPFile[]{ftp("IMG_20240102_000000.jpg", 20), ftp("IMG_20240104_000000.jpg", 40),
                ftp("IMG_20240103_000000.jpg", 30), ftp("IMG_20240101_000000.jpg", 11)});
        assertEquals("IMG_20240104_000000.jpg IMG_20240103_000000.jpg IMG_20240102_000000.jpg IMG_20240101_000000.jpg", names(files));
        assertEquals(Arrays.asList(CloudFile.CloudType.Not_Download, CloudFile.CloudType.Downloaded, CloudFile.CloudType.Downloading,
                CloudFile.CloudType.Not_Download), types(files));
        assertSame(downloading, files.get(2));
        assertEquals(11, files.get(3).file_size);

        // An empty array empties the list instead of keeping the old entries.
        client.updateFiles(new FTPFile[0]);
        assertTrue(files.isEmpty());
    }

    /**
     * Each state's row: the progress while waiting or downloading, the state's text otherwise; only
     * files not downloaded (or failed) can be selected, and the callback tells so.
     */
    @Test
    public void rowsShowStatesAndOnlyOpenFilesSelect() {
        List<CloudFile> files = new ArrayList<>();
        for (CloudFile.CloudType type : CloudFile.CloudType.values()) {
            files.add(cloud("IMG_2024010" + (type.ordinal() + 1) + "_000000.jpg", type));
        }
        CloudFilesAdapter adapter = new CloudFilesAdapter(RAApplication.getAppContext(), files);
        List<Object[]> reports = new ArrayList<>();
        adapter.setOnCloudFileCallback((selected, all, can) -> reports.add(new Object[]{selected.size(), all, can}));
        // Expected state text per row; row i holds the CloudType with ordinal i.
        String[] states = {text(R.string.popup_cloud_download_state_downloaded), "40%", "0%",
                text(R.string.popup_cloud_download_state_ready_download), text(R.string.popup_cloud_download_state_download_failed)};
        FrameLayout parent = new FrameLayout(RAApplication.getAppContext());
        // getView gets null so each row is built fresh; clicking every row selects only rows 3 and
        // 4.
        for (int i = 0; i < files.size(); i++) {
            View row = adapter.getView(i, null, parent);
            assertEquals(states[i], ((TextView) row.findViewById(R.id.download_state)).getText().toString());
            assertEquals(i == 1 || i == 2 ? View.VISIBLE : View.GONE, row.findViewById(R.id.download_progress).getVisibility());
            assertEquals(i >= 3 ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.download_select).getVisibility());
            row.performClick();
        }
        // The callback reports the selected count, a flag true with both selectable files selected
        // and false after deselect, and a last flag that stays true while something can be
        // selected.
        assertEquals(Arrays.asList(files.get(3), files.get(4)), adapter.getSelectFiles());
        assertEquals("[2, true, true]", Arrays.toString(reports.get(reports.size() - 1)));
        adapter.deselect();
        assertEquals("[0, false, true]", Arrays.toString(reports.get(reports.size() - 1)));
        // With row 4 now Waiting_Download, selectAll takes only row 3, showing waiting files can't
        // be selected.
        files.get(4).cloud_type = CloudFile.CloudType.Waiting_Download;
        adapter.selectAll();
        assertEquals(Arrays.asList(files.get(3)), adapter.getSelectFiles());
        // With row 3 Downloaded nothing is selectable, so setFiles reports 0, false, false; the
        // last flag falls only here.
        files.get(3).cloud_type = CloudFile.CloudType.Downloaded;
        adapter.setFiles(files);
        assertEquals("[0, false, false]", Arrays.toString(reports.get(reports.size() - 1)));
    }

    /**
     * A download that cannot reach the device: the files wait, then fail, and the failure tip shows.
     */
    @Test
    public void unreachableDownloadFails() {
        FtpStandIn.stop();
        // The service is the third entry of the list AppStart.prepare returns.
        FtpClientService service = (FtpClientService) AppStart.prepare().get(2).get();
        RemoteDevice device = new RemoteDevice();
        device.host = "127.0.0.1";
        device.mac = "02-AA";
        service.getDeviceFiles(device, RAConfig.FTPType.PICTURES);
        CloudFile file = cloud("IMG_20240101_000000.jpg", CloudFile.CloudType.Not_Download);
        // downloadFiles gets a mutable ArrayList copy rather than the fixed list List.of builds.
        service.downloadFiles(new ArrayList<>(List.of(file)), RAConfig.FTPType.PICTURES);
        waitFor("failed", 15, () -> file.cloud_type == CloudFile.CloudType.Download_Failed);
        assertEquals(text(R.string.popup_cloud_download_pictures_failed_message), tip());
        // Once failed, the file is no longer in the service's PICTURES download list.
        assertTrue(service.getDownloadFiles(RAConfig.FTPType.PICTURES).isEmpty());
    }

    /**
     * Joins names with single spaces; the length check keeps a space off the front.
     */
    private static String names(List<CloudFile> files) {
        StringBuilder sb = new StringBuilder();
        for (CloudFile file : files) {
            sb.append(sb.length() > 0 ? " " : "").append(file.file_name);
        }
        return sb.toString();
    }

    /**
     * The states in list order, for comparing against expected lists.
     */
    private static List<CloudFile.CloudType> types(List<CloudFile> files) {
        List<CloudFile.CloudType> types = new ArrayList<>();
        for (CloudFile file : files) {
            types.add(file.cloud_type);
        }
        return types;
    }
}
