/*
 * Sorts ServerBeans by ascending delay: each delay is cast to int and the second is subtracted
 * from the first, so 80 against 120 gives −40 and 80 comes first.
 */
package app.server2;

import com.free.allconnect.bean.ServerBean;

import java.util.Comparator;

public final class DelayComparator implements Comparator {

    @Override
    public int compare(Object first, Object second) {
        ServerBean s0 = (ServerBean) first;
        ServerBean s1 = (ServerBean) second;

        return (int) s0.getDelayTime() - (int) s1.getDelayTime();
    }
}
