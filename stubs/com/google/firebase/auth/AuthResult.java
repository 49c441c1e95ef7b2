// Stand-in for Firebase Authentication's AuthResult: the result of a sign-in task.
package com.google.firebase.auth;

public class AuthResult {
}
