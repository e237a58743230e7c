/*
 * A timer task that scrolls a list by one pixel on each run. run posts a message to a Handler
 * bound to the thread that built this object, and the Handler calls smoothScrollBy(1, 0) on the
 * ListView. The constructor also installs a HomePageListAdapter over the given entries.
 */
package com.zennotro.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.zennotro.adapter.HomePageListAdapter;
import com.zennotro.entity.ClientLoanEntity;

import java.util.List;
import java.util.TimerTask;

public class TimeTaskScroll extends TimerTask {

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            listView.smoothScrollBy(1, 0);
        }
    };

    private ListView listView;


    public TimeTaskScroll(Context context, ListView listView, List<ClientLoanEntity> homeLoanEntityList) {
        this.listView = listView;
        listView.setAdapter(new HomePageListAdapter(context, homeLoanEntityList));
    }


    @Override
    public void run() {
        Message msg = handler.obtainMessage();
        handler.sendMessage(msg);
    }
}
