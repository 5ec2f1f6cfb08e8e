package br.ufsc.inf.leobr.cliente;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the networking library's game server, which can't be had. Started on its own
 * (port from the property "porta"), it seats the first four connected players 0 to 3 when one
 * of them asks for a match, and relays each move to the other players of the match.
 */
public class Servidor {

    private final ServerSocket socket;

    /**
     * Saídas dos clientes conectados, na ordem de conexão
     */
    private final List<ObjectOutputStream> conectados = new ArrayList<>();

    /**
     * Saídas dos quatro jogadores da partida em curso, pela posição
     */
    private List<ObjectOutputStream> partida = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        new Servidor(new ServerSocket(Integer.getInteger("porta", Cliente.PORTA_PADRAO))).atender();
    }

    public Servidor(ServerSocket socket) {
        this.socket = socket;
    }

    /**
     * Método que aceita conexões até o socket fechar, cada cliente em sua thread
     */
    public void atender() throws IOException {
        while (true) {
            Socket conexao = socket.accept();
            // Registered under the lock of tratar, so a start request sent once this client's
            // connection has returned always counts it.
            synchronized (this) {
                ObjectOutputStream saida = new ObjectOutputStream(conexao.getOutputStream());
                conectados.add(saida);
                new Thread(() -> atenderCliente(conexao, saida)).start();
            }
        }
    }

    private void atenderCliente(Socket conexao, ObjectOutputStream saida) {
        try {
            ObjectInputStream entrada = new ObjectInputStream(conexao.getInputStream());
            while (true) {
                tratar(saida, entrada.readObject());
            }
        } catch (IOException | ClassNotFoundException e) {
            // cliente desconectado
        }
        synchronized (this) {
            conectados.remove(saida);
        }
    }

    /**
     * Método que repassa uma jogada ou atende a um pedido de início de partida
     */
    private synchronized void tratar(ObjectOutputStream origem, Object mensagem) {
        if (mensagem instanceof Jogada) {
            for (ObjectOutputStream jogador : partida) {
                if (jogador != origem) {
                    enviar(jogador, mensagem);
                }
            }
        } else if (conectados.size() < 4) {
            enviar(origem, Cliente.RECUSADA);
        } else {
            partida = new ArrayList<>(conectados.subList(0, 4));
            for (int posicao = 0; posicao < 4; posicao++) {
                enviar(partida.get(posicao), posicao);
            }
        }
    }

    private void enviar(ObjectOutputStream saida, Object mensagem) {
        try {
            Cliente.escrever(saida, mensagem);
        } catch (IOException e) {
            // a thread desse cliente o remove ao perceber a desconexão
        }
    }
}
