/*
 * Exposes the default FirebaseApp instance as a property on Firebase.
 */
package firebase.ktx

import com.google.firebase.FirebaseApp
import com.google.firebase.ktx.Firebase

inline val Firebase.app: FirebaseApp get() = FirebaseApp.getInstance()
