package app.server2;

import com.free.allconnect.bean.ServerBean;

import java.util.Comparator;

public final class DelayComparator implements Comparator {

    @Override
    public int compare(Object arg0, Object arg1) {
        ServerBean s0 = (ServerBean) arg0;
        ServerBean s1 = (ServerBean) arg1;

        // Ascending by delay time, each value cast to int before the difference is taken.
        return (int) s0.getDelayTime() - (int) s1.getDelayTime();
    }
}
