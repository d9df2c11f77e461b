package clienteweb;

import java.util.Base64;

public class Base64Converter {

    /**
     * Codifica os bytes em Base64, como pede o cabecalho Authorization: Basic.
     */
    public static String encode(byte[] dados) {
        return Base64.getEncoder().encodeToString(dados);
    }
}
