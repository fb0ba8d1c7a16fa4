/*
 * Sorts ServerBeans by ascending load using the plain difference of the getLoad values; a load of
 * 3 against 7 gives −4.
 */
package app.server2;

import com.free.allconnect.bean.ServerBean;

import java.util.Comparator;

public final class LoadComparator implements Comparator {
    @Override
    public int compare(Object first, Object second) {
        ServerBean s0 = (ServerBean) first;
        ServerBean s1 = (ServerBean) second;

        return s0.getLoad() - s1.getLoad();
    }
}
