/*
 * Wraps a Firebase Realtime Database handle that reads a string under "message" and an integer
 * under "playVersion", handing each to a callback supplied by the caller. DISABLE is true, so the
 * constructor leaves database null and both read methods return at once without ever calling back.
 */
package com.peldevia.buses.utils;

import com.google.firebase.database.FirebaseDatabase;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class ConnectRT {
    private FirebaseDatabase database;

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
        database = FirebaseDatabase.getInstance();
    }

    public void ReadMessage(final ReadyMessage callback) {
        if (DISABLE) {
            return;
        }
        // addValueEventListener stays attached, so the callback fires with the current value and
        // again on every later change to the node; nothing here detaches it.
        database.getReference("message").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // getValue gives null for an absent node and throws when the stored value
                    // can't convert; that exception, like any thrown by the callback, is
                    // swallowed.
                    String value = dataSnapshot.getValue(String.class);
                    callback.Ready(value);
                }
                catch (Exception ignored) {
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }

        });
    }

    public void ReadVersion(final ReadyVersion callback) {
        if (DISABLE) {
            return;
        }
        database.getReference("playVersion").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    Integer value = dataSnapshot.getValue(Integer.class);
                    callback.Ready(value);
                }
                catch (Exception ignored) {
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }

        });
    }

}
