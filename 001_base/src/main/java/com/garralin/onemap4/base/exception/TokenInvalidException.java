/*
 * Unchecked exception signalling an invalid or expired token; the no-argument constructor supplies
 * a default Chinese message and the other takes the caller's text.
 */
package com.garralin.onemap4.base.exception;

/**
 * @Description token无效异常
 * @ClassName TokenInvalidException
 */
public class TokenInvalidException extends RuntimeException {

    private static final long serialVersionUID = 3703237219831030417L;

    public TokenInvalidException(){
        super("无效token或token已过期");
    }

    public TokenInvalidException(String message){
        super(message);
    }
}
