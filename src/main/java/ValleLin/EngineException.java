package ValleLin;

class EngineException extends BaseException {
    EngineException(int i, String str) {
        super(i, str);
    }

    EngineException(Throwable th, int i, String str) {
        super(th, i, str);
    }
}
