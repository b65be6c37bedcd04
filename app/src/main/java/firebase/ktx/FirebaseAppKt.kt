package firebase.ktx

import w6.FirebaseApp

/**
 * Inline getter, so every access calls FirebaseApp.getInstance() again; nothing is cached here.
 */
inline val Firebase.app: FirebaseApp get() = FirebaseApp.getInstance()
