package janelas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.IntFunction;
import java.util.stream.IntStream;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import br.ufsc.inf.leobr.cliente.Servidor;

import jogador.Table;

/**
 * Quatro janelas jogando pelo servidor substituto, como quatro jogadores; precisa de um display
 * (Xvfb). Os diálogos de mensagem são fechados e anotados por esperar(), os de entrada são
 * respondidos por jogar(); ao fim de cada teste, nenhuma exceção pode ter escapado.
 */
class PartidaTest {

    private final List<Throwable> erros = new CopyOnWriteArrayList<>();
    private final List<String> mensagens = new CopyOnWriteArrayList<>();
    private final AtorJogador[] janelas = new AtorJogador[4];
    private ServerSocket servidor;

    @BeforeEach
    void abrirJanelas() throws Exception {
        // Collects exceptions escaping any thread, including tasks run on the event thread, so
        // fecharJanelas can fail the test with them.
        Thread.setDefaultUncaughtExceptionHandler((thread, erro) -> erros.add(erro));
        // Port 0 lets the system pick a free port, which is handed on through "porta", the
        // property AtorRede.conectar reads.
        servidor = new ServerSocket(0);
        System.setProperty("porta", String.valueOf(servidor.getLocalPort()));
        Thread atendimento = new Thread(() -> {
            try {
                new Servidor(servidor).atender();
            } catch (Exception e) {
                // socket fechado ao fim do teste
            }
        });
        // accept throws once fecharJanelas closes the socket, ending the loop; as a daemon the
        // thread can't keep the JVM alive.
        atendimento.setDaemon(true);
        atendimento.start();
        for (int i = 0; i < 4; i++) {
            janelas[i] = new AtorJogador();
            SwingUtilities.invokeAndWait(janelas[i]::initialize);
        }
    }

    @AfterEach
    void fecharJanelas() throws Exception {
        // Settles first, so dialogs and exceptions from moves still in flight are counted before
        // the check.
        sossegar();
        assertTrue(erros.isEmpty(), erros.toString());
        servidor.close();
        for (AtorJogador janela : janelas) {
            SwingUtilities.invokeAndWait(janela::dispose);
        }
    }

    @Test
    void partidaPelaRede() throws Exception {
        jogar(0);
        esperar(() -> mensagens.contains("1: Não e a sua Vez."));
        for (int i = 0; i < 3; i++) {
            clicar(i, "Conectar");
        }
        clicar(0, "Iniciar nova partida");
        // With only three clients connected, the server refuses to start; four are required.
        esperar(() -> mensagens.contains("1: A partida nao pode ser iniciada: sao necessarios quatro jogadores conectados."));
        clicar(3, "Conectar");
        clicar(0, "Iniciar nova partida");
        // Windows connect one after another, so seat i goes to window i and each one shows ID i +
        // 1.
        esperar(() -> todas("Seu ID : ", i -> "Seu ID : " + (i + 1)));
        for (int i = 0; i < 4; i++) {
            for (int j = 1; j <= 4; j++) {
                assertEquals("Player " + j + " MOEDAS : 2", rotulo(i, "Player " + j + " MOEDAS"));
                assertEquals("Player " + j + " Cartas : 2", rotulo(i, "Player " + j + " Cartas"));
            }
            assertEquals("Jogador da vez : 1", rotulo(i, "Jogador da vez"));
        }
        rodadaDeRenda(0);
    }

    @Test
    void conectarSemServidor() throws Exception {
        servidor.close();
        clicar(0, "Conectar");
        esperar(() -> mensagens.stream().anyMatch(m -> m.startsWith("1: Falha ao conectar ao servidor")));
    }

    @Test
    void reiniciarPartida() throws Exception {
        comecar();
        rodadaDeRenda(0);
        clicar(2, "Reiniciar partida");
        esperar(() -> todas("Player 1 MOEDAS", i -> "Player 1 MOEDAS : 2") && vez(0)
                && todas("Topo da Pilha", i -> "Topo da Pilha : Nada"));
    }

    @Test
    void desafioRecebidoEResolvidoEmTodas() throws Exception {
        comecar();
        // With a Duke, player 1 wins the challenge: player 2 loses a card and Duke pays 2 + 3 = 5.
        // Without one, player 1 loses a card and keeps 2 coins.
        boolean temDuque = rotulo(0, "Carta 1").endsWith("DUKE") || rotulo(0, "Carta 2").endsWith("DUKE");
        jogar(0, "Duke");
        esperar(() -> vez(1));
        jogar(1, "Desafiar");
        String perdedor = temDuque ? "Player 2 Cartas" : "Player 1 Cartas";
        String moedas = temDuque ? "Player 1 MOEDAS : 5" : "Player 1 MOEDAS : 2";
        esperar(() -> todas(perdedor, i -> perdedor + " : 1") && todas("Player 1 MOEDAS", i -> moedas)
                && todas("Topo da Pilha", i -> "Topo da Pilha : Nada") && vez(1));
    }

    @Test
    void acaoDesconhecidaPassaAVez() throws Exception {
        comecar();
        // An unknown action and a cancelled dialog each pass the turn and leave the stack empty.
        jogar(0, "Nada disso");
        esperar(() -> vez(1) && todas("Topo da Pilha", i -> "Topo da Pilha : Nada"));
        jogar(1, (String) null);
        esperar(() -> vez(2) && todas("Topo da Pilha", i -> "Topo da Pilha : Nada"));
        rodadaDeRenda(2);
    }

    @Test
    void alvoInvalidoPerguntaDeNovoERespostaCanceladaPassa() throws Exception {
        comecar();
        // Each answer fills one dialog, so every rejected target must open a new one; otherwise
        // the later answers find no dialog and esperar times out.
        jogar(0, "Captain", "x", "5", null, "2");
        esperar(() -> vez(1));
        jogar(1, null, null);
        esperar(() -> vez(2) && todas("Topo da Pilha", i -> "Topo da Pilha : Acao"));
    }

    @Test
    void jogadorForaNaoRecebeAVez() throws Exception {
        comecar();
        // Removes both of player 2's cards directly in every window's table, with no message sent,
        // which puts that player out.
        tirarCartas(1, 1);
        // Rendas dos jogadores 1 e 3, respondidas sem o jogador 2, que está fora.
        for (int[] rodada : new int[][] { { 0, 2, 3, 0 }, { 2, 3, 0, 2 } }) {
            for (int i = 0; i < rodada.length; i++) {
                int jogador = rodada[i];
                boolean acao = i == 0;
                esperar(() -> vezEmJogo(jogador) && (!acao || todas("Topo da Pilha", j -> "Topo da Pilha : Nada")));
                jogar(jogador, acao ? new String[] { "Income" } : new String[0]);
            }
        }
        esperar(() -> vezEmJogo(3));
        sossegar();
        // It must still be player 4's turn after all moves settle, so no window handed the turn to
        // player 2.
        assertTrue(vezEmJogo(3));
    }

    @Test
    void desafianteAnunciaOVencedor() throws Exception {
        comecar();
        // Jogadores 3 e 4 fora, 1 e 2 com uma carta: o desafio tira um deles do jogo.
        tirarCartas(0, 1, 2, 2, 3, 3);
        String vencedor = rotulo(0, "Carta 2").endsWith("DUKE") ? "Player 1 venceu!" : "Player 2 venceu!";
        jogar(0, "Duke");
        esperar(() -> mensagens.contains("2: Sua Vez."));
        jogar(1, "Desafiar");
        esperar(() -> mensagens.contains("2: " + vencedor));
    }

    /**
     * Método que tira uma carta de cada jogador dado, na mesa de todas as janelas
     */
    private void tirarCartas(int... jogadores) throws Exception {
        Field campo = AtorJogador.class.getDeclaredField("table");
        campo.setAccessible(true);
        for (AtorJogador janela : janelas) {
            // Changes each table on the event thread, where the game itself updates it, and in all
            // four windows so their tables agree.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    Table mesa = (Table) campo.get(janela);
                    for (int jogador : jogadores) {
                        mesa.players[jogador].loseCard();
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    /**
     * Método que conecta as quatro janelas e inicia a partida pela primeira
     */
    private void comecar() throws Exception {
        for (int i = 0; i < 4; i++) {
            clicar(i, "Conectar");
        }
        clicar(0, "Iniciar nova partida");
        esperar(() -> todas("Seu ID : ", i -> "Seu ID : " + (i + 1)));
    }

    /**
     * Método que joga um Income do jogador dado, com 2 moedas, passado pelos outros e fechado por
     * ele, e espera que todas as janelas o resolvam e deem a vez ao jogador seguinte
     */
    private void rodadaDeRenda(int dono) throws Exception {
        jogar(dono, "Income");
        for (int i = 1; i <= 4; i++) {
            // Visits the other three seats and the owner last; for dono 2 the order is 3, 0, 1, 2.
            int jogador = (dono + i) % 4;
            esperar(() -> vez(jogador));
            jogar(jogador);
        }
        String moedas = "Player " + (dono + 1) + " MOEDAS";
        esperar(() -> todas(moedas, i -> moedas + " : 3") && vez((dono + 1) % 4));
    }

    /**
     * Método que clica em Nova Jogada na janela dada e digita as respostas, uma por diálogo;
     * uma resposta nula cancela o diálogo
     */
    private void jogar(int janela, String... respostas) throws Exception {
        // Uses invokeLater because novaJogada opens modal dialogs, which would hold the test
        // thread until they are answered.
        SwingUtilities.invokeLater(janelas[janela]::novaJogada);
        for (String resposta : respostas) {
            JOptionPane[] pergunta = new JOptionPane[1];
            esperar(() -> (pergunta[0] = dialogo(true)) != null);
            SwingUtilities.invokeLater(() -> {
                pergunta[0].setInputValue(resposta);
                // Setting the value closes the dialog and returns the input; null stands for a
                // cancelled answer.
                pergunta[0].setValue(resposta == null ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION);
            });
        }
    }

    private void clicar(int janela, String item) {
        JMenu jogo = janelas[janela].getJMenuBar().getMenu(0);
        for (int i = 0; i < jogo.getItemCount(); i++) {
            if (jogo.getItem(i).getText().equals(item)) {
                SwingUtilities.invokeLater(jogo.getItem(i)::doClick);
            }
        }
    }

    /**
     * Método que devolve um diálogo aberto, de entrada ou de mensagem, ainda sem resposta
     */
    private JOptionPane dialogo(boolean entrada) {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
                    && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                JOptionPane painel = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                // The mark stops a dialog that is still on screen after its answer was queued from
                // being taken again.
                if (painel.getWantsInput() == entrada && painel.getClientProperty("respondido") == null) {
                    painel.putClientProperty("respondido", true);
                    return painel;
                }
            }
        }
        return null;
    }

    /**
     * Método que fecha os diálogos de mensagem, anotando cada um como "janela: texto"
     */
    private boolean fecharMensagens() {
        boolean fechou = false;
        for (JOptionPane painel; (painel = dialogo(false)) != null; fechou = true) {
            Window dono = SwingUtilities.getWindowAncestor(painel).getOwner();
            // The owner is a game window; an owner that is not one of them gives index -1 and the
            // prefix "0".
            int janela = List.of(janelas).indexOf(dono);
            mensagens.add((janela + 1) + ": " + painel.getMessage());
            JOptionPane fechar = painel;
            SwingUtilities.invokeLater(() -> fechar.setValue(JOptionPane.OK_OPTION));
        }
        return fechou;
    }

    private void esperar(BooleanSupplier condicao) throws InterruptedException {
        // Polls every 20 ms for up to 10 seconds, closing messages on each poll so a modal dialog
        // can't stall the game.
        for (long fim = System.currentTimeMillis() + 10000; !condicao.getAsBoolean(); Thread.sleep(20)) {
            fecharMensagens();
            assertTrue(System.currentTimeMillis() < fim, "tempo esgotado; mensagens: " + mensagens);
        }
    }

    /**
     * Método que espera meio segundo sem diálogo novo, para que as jogadas em curso terminem
     */
    private void sossegar() throws InterruptedException {
        // Needs 25 polls in a row, 20 ms apart (500 ms), with no message closed; closing one
        // restarts the count.
        for (int calmo = 0; calmo < 25; Thread.sleep(20)) {
            calmo = fecharMensagens() ? 0 : calmo + 1;
        }
    }

    private boolean vez(int jogador) {
        return todas("Jogador da vez", i -> "Jogador da vez : " + (jogador + 1));
    }

    /**
     * Método que diz se a vez é do jogador dado nas janelas dos jogadores 1, 3 e 4; a do
     * jogador 2, fora de jogo, não atualiza seus rótulos
     */
    private boolean vezEmJogo(int jogador) {
        return IntStream.of(0, 2, 3).allMatch(i -> rotulo(i, "Jogador da vez").equals("Jogador da vez : " + (jogador + 1)));
    }

    private boolean todas(String inicio, IntFunction<String> esperado) {
        for (int i = 0; i < 4; i++) {
            // Compares from the expected side, so a missing label gives false rather than an
            // exception.
            if (!esperado.apply(i).equals(rotulo(i, inicio))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Método que devolve o texto do rótulo da janela que começa como dado
     */
    private String rotulo(int janela, String inicio) {
        for (Component c : ((Container) janelas[janela].getContentPane()).getComponents()) {
            if (c instanceof JLabel && ((JLabel) c).getText().startsWith(inicio)) {
                return ((JLabel) c).getText();
            }
        }
        return null;
    }
}
