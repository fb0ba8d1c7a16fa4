/*
 * Shows log items from VpnStatus in a text view, filtered by a level chosen on a slider. onCreate
 * copies the existing buffer into logItems. While the fragment is started, newLog passes each new
 * item through the handler to handleMessage, which stores it and, if it passes the filter, appends
 * it with a timestamp through LogAppendTask. Moving the slider picks a new level and rebuilds the
 * text from logItems. The menu clears the log or shares the filtered items.
 */
package app.log;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.free.allconnect.R;
import com.free.allconnect.logger.LogScrollView;

import app.core.AppConfig;
import app.server.ServerManager;
import app.base.util.log.LogBuilder;
import app.util.log.Logger;

import de.blinkt.openvpn.core.LogItem;
import de.blinkt.openvpn.core.VpnStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VpnLogFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, Handler.Callback, VpnStatus.LogListener {
    public List<LogItem> logItems;
    public Handler handler;
    public TextView logView;
    public SeekBar levelSlider;
    public LogScrollView scrollView;
    /**
     * An item is shown when its level's int is at most this value. The slider is set to 3 before
     * its listener is attached, so onProgressChanged does not run and this stays 3.
     */
    public int logLevel = 3;


    public VpnLogFragment() {
        // Tied to the thread that constructs the fragment, with this fragment as its callback, so
        // messages land in handleMessage.
        this.handler = new Handler(this);
        this.logItems = new ArrayList<>();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.logItems.clear();
        // A snapshot of the buffer. Items logged between onStop and the next onStart never reach
        // logItems.
        Collections.addAll(this.logItems, VpnStatus.getlogbuffer());
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.fragment_log_menu, menu);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_log_open_new, viewGroup, false);
        setHasOptionsMenu(true);
        logView = view.findViewById(R.id.log_view);
        TextView textView = view.findViewById(R.id.tvConnectMode);
        textView.setText(TextUtils.concat("country=", AppConfig.getCountry(), " mode=", ServerManager.getInstance().getHostsForCountry().toString(), "\n"));
        scrollView = view.findViewById(R.id.scroll_view);
        levelSlider = view.findViewById(R.id.logLevelSlider);
        levelSlider.setMax(4);
        levelSlider.setProgress(this.logLevel);
        levelSlider.setOnSeekBarChangeListener(this);
        refreshLog();
        return view;
    }

    public void onStart() {
        super.onStart();
        VpnStatus.addLogListener(this);
    }

    public void onStop() {
        super.onStop();
        VpnStatus.removeLogListener(this);
    }

    public void onDestroy() {
        super.onDestroy();
        this.logItems.clear();
        Logger.debug("onDestroy");
    }

    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug("onDestroyView");
    }

    /**
     * Appends are posted rather than done here, so they run in queue order after the setText
     * clear. Lines rebuilt here carry no timestamp, unlike those from handleMessage.
     */
    public void refreshLog() {
        logView.setText("");
        for (LogItem logItem : this.logItems) {
            if (logItem.getLogLevel().getInt() <= this.logLevel) {
                String line = logItem.getString(getContext());
                this.handler.post(new LogAppendTask(this, line));
            }
        }
    }

    /**
     * Stores every item whatever its level, so a later slider change can show it.
     */
    public boolean handleMessage(Message message) {
        LogItem logItem = (LogItem) message.obj;
        this.logItems.add(logItem);
        if (logItem.getLogLevel().getInt() <= this.logLevel) {
            String line = formatTimestamp(logItem, 2) + " " + logItem.getString(getContext());
            this.handler.post(new LogAppendTask(this, line));
        }
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Clears both the shared VpnStatus log and the local copy, then logs an info item noting
        // the clear.
        if (menuItem.getItemId() == R.id.clearlog) {
            VpnStatus.clearLog();
            VpnStatus.logInfo(R.string.log_open_log_cleared);
            this.logItems.clear();
            this.logView.setText("");
            return true;
        } else if (menuItem.getItemId() != R.id.send) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            // Builds the share text from logItems with the same level filter, each line prefixed
            // by a full date-time stamp.
            Intent intent = new Intent(Intent.ACTION_SEND);
            StringBuilder sb = new StringBuilder();
            for (LogItem logItem : this.logItems) {
                if (logItem.getLogLevel().getInt() <= this.logLevel) {
                    sb.append(formatTimestamp(logItem, 2));
                    sb.append(logItem.getString(getActivity()));
                    sb.append('\n');
                }
            }
            intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.log_open_openvpn_log_file));
            intent.setType("text/plain");
            startActivity(Intent.createChooser(intent, "Share Open Log"));
            return true;
        }
    }

    /**
     * Mode 0 gives an empty string, mode 2 a fixed year-month-day hour:minute:second pattern, and
     * any other mode the device's time format. Non-empty results end with a space.
     */
    public final String formatTimestamp(LogItem logItem, int mode) {
        if (mode == 0) {
            return "";
        }
        Date date = new Date(logItem.getLogtime());
        java.text.DateFormat timeFormat = mode == 2 ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()) : DateFormat.getTimeFormat(getActivity());
        return timeFormat.format(date) + " ";
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every slider move rebuilds the shown text once, at the level its position maps to.
        Logger.debug(LogBuilder.concat("progress = ", progress));
        // Positions do not map to rising levels: 0 to -2, 1 to 1, 2 to 4, 3 to 2 and 4 to 3.
        // Example: position 2 sets level 4, so items with a level int up to 4 are shown.
        switch (progress) {
            case 0:
                logLevel = -2;
                refreshLog();
                break;
            case 1:
                logLevel = 1;
                refreshLog();
                break;
            case 2:
                logLevel = 4;
                refreshLog();
                break;
            case 3:
                logLevel = 2;
                refreshLog();
                break;
            case 4:
                logLevel = 3;
                refreshLog();
                break;
        }
    }

    // Called by VpnStatus for each new log item.
    @Override
    public void newLog(LogItem logItem) {
        // The message moves the item to the handler's thread, so the list and views are touched
        // only in handleMessage.
        Message message = Message.obtain();
        message.obj = logItem;
        this.handler.sendMessage(message);
    }
}
