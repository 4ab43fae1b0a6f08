package ValleLin;

class EngineException extends BaseException {
    EngineException(int i, String str) {
        super(i, str);
    }

    EngineException(Throwable th, int i, String str) {
        super(th, i, str);
    }

    EngineException(BaseException e) {
        super(e, e.getCode(), e.getMessage());
    }
}
