/*
 * Shows a log file in a scrolling text view and keeps it updated while the fragment is started. A
 * background thread reads the file line by line, much like a tail, and posts each line to the
 * handler as a LogLineTask. A FileObserver on the files directory restarts reading from the top
 * when the file is created, deleted or shrinks. onStart begins reading and watching, and onStop
 * ends both. The menu can clear the view or share the whole file as plain text.
 */
package app.log;

import android.content.Intent;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.free.allconnect.R;
import com.free.allconnect.logger.LogScrollView;

import app.vpn.core.util.text.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import org.strongswan.android.logic.CharonVpnService;

public class LogFragment extends Fragment implements Runnable {
    /**
     * LogFileObserver reads this path in its field initializers, so it must be set before the
     * observer is constructed.
     */
    public String logFilePath;
    /**
     * Created without a looper argument, so it posts to the thread that ran onCreate. Both the
     * reader thread and the observer use it to reach the views.
     */
    public Handler handler;
    public TextView logView;
    public FileObserver fileObserver;
    public LogScrollView scrollView;
    public BufferedReader logReader;
    public Thread readerThread;
    /**
     * Volatile so the reader thread sees the false written by stopReading on another thread.
     */
    public volatile boolean reading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logFilePath = getActivity().getFilesDir() + File.separator + CharonVpnService.LOG_FILE;
        handler = new Handler();
        fileObserver = new LogFileObserver(getActivity().getFilesDir().getAbsolutePath());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.fragment_log_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_log_ike, null);
        this.logView = view.findViewById(R.id.log_view);
        this.scrollView = view.findViewById(R.id.scroll_view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reading starts before watching, so any reload the observer posts finds a running reader
        // to stop.
        startReading();
        fileObserver.startWatching();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Clears only the shown text; the file and the reader's position are untouched, so lines
        // already read are not shown again.
        if (menuItem.getItemId() == R.id.clearlog) {
            logView.setText("");
            return true;
        }

        // Reads the whole file into memory in 512 KiB chunks and shares it as plain text. A
        // missing file leaves data null.
        if (menuItem.getItemId() == R.id.send && isAdded() && getContext() != null) {
            Intent send = new Intent(Intent.ACTION_SEND);
            File file = StringUtils.isEmpty(logFilePath) ? null : new File(logFilePath);
            byte[] data = null;
            if (file != null && file.exists()) {
                try {
                    BufferedInputStream fin = new BufferedInputStream(new FileInputStream(file), 512 * 1024);
                    ByteArrayOutputStream baos = null;
                    try {
                        baos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[512 * 1024];
                        int len;
                        while ((len = fin.read(buffer, 0, 512 * 1024)) != -1)
                            baos.write(buffer, 0, len);
                        data = baos.toByteArray();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    } finally {
                        try {
                            fin.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        try {
                            if (baos != null) {
                                baos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            String res = "";
            if (data == null) {
                res = null;
            } else if (StringUtils.isEmpty(null)) {
                res = new String(data);
            } else {
                try {
                    res = new String(data, (String) null);
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
            }

            send.putExtra(Intent.EXTRA_TEXT, res);
            send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.log_open_openvpn_log_file));
            send.setType("text/plain");
            startActivity(Intent.createChooser(send, "Share IKE Log"));
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The observer stops first, so no new reload is posted once reading has stopped.
        fileObserver.stopWatching();
        stopReading();
    }

    /**
     * At end of file readLine returns null, so the loop sleeps one second and tries again. An
     * interrupt during the sleep, or a read error, ends the loop.
     */
    public void run() {
        while (this.reading) {
            try {
                String line = this.logReader.readLine();
                if (line == null) {
                    Thread.sleep(1000);
                } else {
                    this.handler.post(new LogLineTask(this, line));
                }
            } catch (Exception e) {
                // interrupted or read failure ends the reader loop
                break;
            }
        }
    }

    public static void stopLogReader(LogFragment logFragment) {
        logFragment.stopReading();
    }

    /**
     * Opens the file at its start and clears the view, so each reload shows the whole file again.
     * A missing file gives an empty reader that only sleeps until a CREATE event causes a reload.
     */
    public final void startReading() {
        try {
            this.logReader = new BufferedReader(new FileReader(this.logFilePath));
        } catch (FileNotFoundException e) {
            this.logReader = new BufferedReader(new StringReader(""));
        }
        this.logView.setText("");
        this.reading = true;
        this.readerThread = new Thread(this);
        this.readerThread.start();
    }

    public final void stopReading() {
        try {
            this.reading = false;
            // interrupt wakes the thread from its one-second sleep. join waits, so the old reader
            // is no longer in use when it is closed.
            this.readerThread.interrupt();
            this.readerThread.join();
            this.logReader.close();
        } catch (InterruptedException | IOException e) {
            // don't bother
        }
    }

    /**
     * Events arrive on FileObserver's own thread, so this class only posts reloads to the handler.
     * It watches the whole files directory and acts only when an event's relative path equals the
     * log file name.
     */
    public class LogFileObserver extends FileObserver {
        // owning fragment, used by LogReloadTask
        final LogFragment fragment = LogFragment.this;
        public final File watchedFile = new File(LogFragment.this.logFilePath);
        /**
         * Length when the observer was built. A MODIFY that finds the file shorter than this means
         * it was cut down or rewritten.
         */
        public long lastLength = this.watchedFile.length();

        public LogFileObserver(String path) {
            super(path, FileObserver.MODIFY | FileObserver.CREATE | FileObserver.DELETE);
        }

        public void onEvent(int event, String path) {
            if (path != null && path.equals(CharonVpnService.LOG_FILE)) {
                if (event == FileObserver.MODIFY) {
                    long length = this.watchedFile.length();
                    // Example: lastLength 5000 and a new length of 200 post a reload that re-reads
                    // from the start. Growth only updates lastLength, because the reader thread
                    // picks up appended lines by itself.
                    if (length < this.lastLength) {
                        LogFragment.this.handler.post(new LogReloadTask(this));
                    }
                    this.lastLength = length;
                } else if (event == FileObserver.CREATE || event == FileObserver.DELETE) {
                    LogFragment.this.handler.post(new LogReloadTask(this));
                }
            }
        }
    }
}
