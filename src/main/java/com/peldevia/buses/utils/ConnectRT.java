package com.peldevia.buses.utils;

import com.google.firebase.database.c_2;

import h3.a_2;
import h3.h_2;

public class ConnectRT {
    private c_2 database;

    /**
     * The flag is always true here. The constructor then returns before database is assigned, so
     * each read method must keep its own DISABLE check before touching database.
     */
    private static boolean DISABLE = true;

    public interface ReadyMessage {
        void Ready(String message);
    }

    public interface ReadyVersion {
        void Ready(Integer message);
    }

    public ConnectRT() {
        if (DISABLE) {
            return;
        }
        database = c_2.b();
    }

    public void ReadMessage(final ReadyMessage callback) {
        if (DISABLE) {
            return;
        }
        database.e("message").b(new h_2() {
            @Override
            public void onDataChange(com.google.firebase.database.a_2 dataSnapshot) {
                // Any exception, whether from reading the value or thrown inside callback.Ready,
                // is swallowed. When that happens, the caller gets no signal.
                try {
                    String value = dataSnapshot.c(String.class);
                    callback.Ready(value);
                }
                catch (Exception ignored) {
                }
            }

            @Override
            public void onCancelled(a_2 error) {

            }

        });
    }

    public void ReadVersion(final ReadyVersion callback) {
        if (DISABLE) {
            return;
        }
        database.e("playVersion").b(new h_2() {
            @Override
            public void onDataChange(com.google.firebase.database.a_2 dataSnapshot) {
                try {
                    Integer value = dataSnapshot.c(Integer.class);
                    callback.Ready(value);
                }
                catch (Exception ignored) {
                }
            }

            @Override
            public void onCancelled(a_2 error) {

            }

        });
    }

}
