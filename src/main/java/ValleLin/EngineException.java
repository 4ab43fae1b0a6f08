/*
 * Error carrying an integer code and message, optionally a cause; the BaseException form reuses
 * that exception's code and message.
 */
package ValleLin;

class EngineException extends BaseException {
    EngineException(int code, String message) {
        super(code, message);
    }

    EngineException(Throwable cause, int code, String message) {
        super(cause, code, message);
    }

    EngineException(BaseException e) {
        super(e, e.getCode(), e.getMessage());
    }
}
