package com.lanvomex.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quaranor.netsearch.R;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches the local network for hosts and lists those that answer; choosing one hands its name
 * and address to the listener.
 */
public class FindHostDialog extends Dialog {
    interface onAddHostListener {
        void onAddHost(String urlName, String url);
    }

    /** Hosts answer "search" on this UDP port with their name. */
    public static final int PORT = 9899;

    private onAddHostListener mOnAddHostListener;
    private final List<String[]> hosts = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayAdapter<String> adapter;

    public FindHostDialog(Context context) {
        super(context, R.style.dialog);
    }

    /**
     * Returns this so the setter can be chained after the constructor.
     */
    public FindHostDialog setOnAddHostListener(onAddHostListener onAddHostListener) {
        this.mOnAddHostListener = onAddHostListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_find_host);

        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        ListView list = findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (mOnAddHostListener != null) {
                mOnAddHostListener.onAddHost(hosts.get(position)[0], hosts.get(position)[1]);
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        new Thread(this::search).start();
    }

    /**
     * Sends "search" to the address that the setting findhost.address gives (the whole local
     * network unless it is set) and lists each answer for 3 s.
     */
    private void search() {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            socket.setSoTimeout(3000);
            byte[] search = "search".getBytes(StandardCharsets.UTF_8);
            InetAddress address = InetAddress.getByName(System.getProperty("findhost.address", "255.255.255.255"));
            socket.send(new DatagramPacket(search, search.length, address, PORT));
            byte[] buffer = new byte[256];
            while (true) {
                DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                socket.receive(answer);
                String[] host = {new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8).trim(),
                        answer.getAddress().getHostAddress()};
                handler.post(() -> {
                    hosts.add(host);
                    adapter.add(host[0] + "  " + host[1]);
                });
            }
        } catch (IOException e) {
            // the 3 s are up, or the network can't be reached
        }
        handler.post(() -> findViewById(R.id.pb_loading).setVisibility(View.GONE));
    }
}
