package br.ufsc.inf.leobr.cliente;

/**
 * Stand-in for the networking library's listener: what the Cliente stand-in hands back from the
 * server, one message at a time, in the order they arrive.
 */
public interface OuvinteCliente {

    /**
     * Método chamado quando o servidor inicia uma partida
     * @param posicao posição do jogador, de 0 a 3
     */
    void iniciarPartida(int posicao);

    /**
     * Método chamado quando o servidor recusa iniciar a partida
     */
    void partidaRecusada();

    /**
     * Método chamado para cada jogada enviada por outro jogador
     * @param jogada cópia da jogada recebida
     */
    void receberJogada(Jogada jogada);
}
