// Stand-in for the Firebase Realtime Database client's DatabaseError, handed to onCancelled.
package com.google.firebase.database;

public class DatabaseError {
}
