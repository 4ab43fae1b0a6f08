package ValleLin;

/** The steps of a TLS server session's handshake; in IDLE_STATE its data passes in the clear. */
enum TlsState {
    IDLE_STATE, WAIT_CLIENT_HELLO_STATE, RECV_CLIENT_HELLO_STATE, SENT_SERVER_HELLO_STATE, RECV_KEY_CHANGE_STATE, HAND_SHAKE_DONE_STAGE
}
