package app.server2;

import com.free.allconnect.bean.ServerBean;

import java.util.Comparator;

public final class LoadComparator implements Comparator {
    @Override
    public int compare(Object arg0, Object arg1) {
        ServerBean s0 = (ServerBean) arg0;
        ServerBean s1 = (ServerBean) arg1;

        // Ascending by load: the server with the lower load sorts first.
        return s0.getLoad() - s1.getLoad();
    }
}
