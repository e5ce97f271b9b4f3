// Stand-in for the Linphone SDK (org.linphone.core, native SIP/audio engine not available here): the registration states of a proxy config
package org.linphone.core;

public enum RegistrationState {
    None, Progress, Ok, Cleared, Failed
}
