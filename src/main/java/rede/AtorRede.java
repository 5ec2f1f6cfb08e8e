package rede;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import br.ufsc.inf.leobr.cliente.Cliente;
import br.ufsc.inf.leobr.cliente.Jogada;
import br.ufsc.inf.leobr.cliente.OuvinteCliente;

import janelas.AtorJogador;

import jogadas.Move;

import jogador.ResultadoConexao;

/**
 * Classe que liga a janela de um jogador ao servidor do jogo
 */
public class AtorRede implements OuvinteCliente {

    /**
     * Janela que recebe o início da partida e as jogadas dos outros jogadores
     */
    private AtorJogador atorJogador;

    /**
     * Cliente da biblioteca de rede
     */
    private Cliente cliente;

    /**
     * Construtor do ator de rede; a conexão só é feita em conectar()
     */
    public AtorRede(AtorJogador atorJogador) {
        this.atorJogador = atorJogador;
        this.cliente = new Cliente(this);
    }

    /**
     * Método que conecta ao servidor dado pela propriedade "servidor" (localhost se ausente)
     * @return SUCCESS, ou FAIL depois de avisar o jogador
     */
    public ResultadoConexao conectar() {
        try {
            // Integer.getInteger falls back to the default port when "porta" is unset or is not a
            // decimal integer; the host is localhost unless "servidor" is set.
            cliente.conectar(System.getProperty("servidor", "localhost"),
                    Integer.getInteger("porta", Cliente.PORTA_PADRAO));
            return ResultadoConexao.SUCCESS;
        } catch (IOException e) {
            // The modal dialog holds the calling thread until it is closed, so FAIL is returned
            // only after the player dismisses it.
            JOptionPane.showMessageDialog(atorJogador, "Falha ao conectar ao servidor: " + e.getMessage());
            return ResultadoConexao.FAIL;
        }
    }

    /**
     * Método que desconecta do servidor
     */
    public void desconectar() {
        cliente.desconectar();
    }

    /**
     * Método que pede ao servidor o início de uma partida
     */
    public void iniciarPartidaRede() {
        cliente.iniciarPartida();
    }

    /**
     * Método que envia uma jogada aos outros jogadores
     * @param move jogada a enviar
     */
    public void enviarJogada(Move move) {
        cliente.enviarJogada(move);
    }

    /**
     * Método que entrega à janela o início da partida
     */
    @Override
    public void iniciarPartida(int posicao) {
        naJanela(() -> atorJogador.iniciarPartidaRede(posicao));
    }

    /**
     * Método que avisa o jogador que a partida não pôde começar
     */
    @Override
    public void partidaRecusada() {
        naJanela(() -> JOptionPane.showMessageDialog(atorJogador,
                "A partida nao pode ser iniciada: sao necessarios quatro jogadores conectados."));
    }

    /**
     * Método que entrega à janela a jogada de outro jogador
     */
    @Override
    public void receberJogada(Jogada jogada) {
        // Every received Jogada must be a Move; any other type fails the cast inside the task and
        // reaches the caller as IllegalStateException.
        naJanela(() -> atorJogador.receberJogada((Move) jogada));
    }

    /**
     * Método que executa a tarefa na thread da interface e espera seu fim, inclusive o dos
     * diálogos que ela abrir, para que cada mensagem termine antes da próxima
     */
    private void naJanela(Runnable tarefa) {
        try {
            // invokeAndWait throws an Error when called on the event dispatch thread, so these
            // callbacks must arrive on another thread; waiting here also holds back later messages
            // until this one is done.
            SwingUtilities.invokeAndWait(tarefa);
        } catch (InterruptedException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }
}
