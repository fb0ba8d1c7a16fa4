/*
 * Orders ServerBean objects by ascending ping time, each cast to int, so the fastest server sorts
 * first.
 */
package server.ping;

import com.free.allconnect.bean.ServerBean;

import java.util.Comparator;

public class PingComparator implements Comparator {
    @Override
    public int compare(Object first, Object second) {
        return (int) ((ServerBean) first).getPingTime() - (int) ((ServerBean) second).getPingTime();
    }
}
