package br.ufsc.inf.leobr.cliente;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.net.Socket;

/**
 * Stand-in for the networking library's client: one TCP connection to the Servidor stand-in,
 * over which serialized objects travel both ways.
 */
public class Cliente {

    /**
     * Porta do servidor quando a propriedade "porta" não é dada
     */
    public static final int PORTA_PADRAO = 8765;

    /**
     * Pedido de início de partida enviado ao servidor
     */
    static final String INICIAR = "INICIAR";

    /**
     * Resposta do servidor quando a partida não pode começar
     */
    static final String RECUSADA = "RECUSADA";

    private final OuvinteCliente ouvinte;
    private Socket socket;
    private ObjectOutputStream saida;

    public Cliente(OuvinteCliente ouvinte) {
        this.ouvinte = ouvinte;
    }

    /**
     * Método que conecta ao servidor e passa a entregar ao ouvinte o que ele enviar
     */
    public void conectar(String servidor, int porta) throws IOException {
        socket = new Socket(servidor, porta);
        saida = new ObjectOutputStream(socket.getOutputStream());
        ObjectInputStream entrada = new ObjectInputStream(socket.getInputStream());
        Thread leitor = new Thread(() -> receber(entrada));
        leitor.setDaemon(true);
        leitor.start();
    }

    /**
     * Método que lê as mensagens do servidor até a conexão fechar
     */
    private void receber(ObjectInputStream entrada) {
        try {
            while (true) {
                Object mensagem = entrada.readObject();
                if (mensagem instanceof Integer) {
                    ouvinte.iniciarPartida((Integer) mensagem);
                } else if (mensagem instanceof Jogada) {
                    ouvinte.receberJogada((Jogada) mensagem);
                } else {
                    ouvinte.partidaRecusada();
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            // conexão encerrada
        }
    }

    /**
     * Método que pede ao servidor o início de uma partida
     */
    public void iniciarPartida() {
        enviar(INICIAR);
    }

    /**
     * Método que envia uma jogada aos outros jogadores da partida
     */
    public void enviarJogada(Jogada jogada) {
        enviar(jogada);
    }

    private synchronized void enviar(Object mensagem) {
        try {
            escrever(saida, mensagem);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Método que escreve uma mensagem; o reset faz cada envio levar o estado atual dos objetos,
     * e não uma referência à cópia já enviada
     */
    static void escrever(ObjectOutputStream saida, Object mensagem) throws IOException {
        saida.writeObject(mensagem);
        saida.reset();
        saida.flush();
    }

    /**
     * Método que fecha a conexão com o servidor
     */
    public void desconectar() {
        try {
            socket.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
