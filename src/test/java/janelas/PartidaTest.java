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
        Thread.setDefaultUncaughtExceptionHandler((thread, erro) -> erros.add(erro));
        servidor = new ServerSocket(0);
        System.setProperty("porta", String.valueOf(servidor.getLocalPort()));
        Thread atendimento = new Thread(() -> {
            try {
                new Servidor(servidor).atender();
            } catch (Exception e) {
                // socket fechado ao fim do teste
            }
        });
        atendimento.setDaemon(true);
        atendimento.start();
        for (int i = 0; i < 4; i++) {
            janelas[i] = new AtorJogador();
            SwingUtilities.invokeAndWait(janelas[i]::initialize);
        }
    }

    @AfterEach
    void fecharJanelas() throws Exception {
        sossegar();
        assertTrue(erros.isEmpty(), erros.toString());
        servidor.close();
        for (AtorJogador janela : janelas) {
            SwingUtilities.invokeAndWait(janela::dispose);
        }
    }

    @Test
    void partidaPelaRede() throws Exception {
        for (int i = 0; i < 3; i++) {
            clicar(i, "Conectar");
        }
        clicar(0, "Iniciar nova partida");
        esperar(() -> mensagens.contains("1: A partida nao pode ser iniciada: sao necessarios quatro jogadores conectados."));
        clicar(3, "Conectar");
        clicar(0, "Iniciar nova partida");
        esperar(() -> todas("Seu ID : ", i -> "Seu ID : " + (i + 1)));
        for (int i = 0; i < 4; i++) {
            for (int j = 1; j <= 4; j++) {
                assertEquals("Player " + j + " MOEDAS : 2", rotulo(i, "Player " + j + " MOEDAS"));
                assertEquals("Player " + j + " Cartas : 2", rotulo(i, "Player " + j + " Cartas"));
            }
            assertEquals("Jogador da vez : 1", rotulo(i, "Jogador da vez"));
        }
        rodadaDeRenda();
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
        rodadaDeRenda();
        clicar(2, "Reiniciar partida");
        esperar(() -> todas("Player 1 MOEDAS", i -> "Player 1 MOEDAS : 2") && vez(0)
                && todas("Topo da Pilha", i -> "Topo da Pilha : Nada"));
    }

    @Test
    void desafioRecebidoEResolvidoEmTodas() throws Exception {
        comecar();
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
        jogar(0, "Nada disso");
        esperar(() -> vez(1) && todas("Topo da Pilha", i -> "Topo da Pilha : Nada"));
    }

    @Test
    void desafianteAnunciaOVencedor() throws Exception {
        comecar();
        // Jogadores 3 e 4 fora, 1 e 2 com uma carta: o desafio tira um deles do jogo.
        Field campo = AtorJogador.class.getDeclaredField("table");
        campo.setAccessible(true);
        for (AtorJogador janela : janelas) {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    Table mesa = (Table) campo.get(janela);
                    for (int jogador : new int[] { 0, 1, 2, 2, 3, 3 }) {
                        mesa.players[jogador].loseCard();
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
        String vencedor = rotulo(0, "Carta 2").endsWith("DUKE") ? "Player 1 venceu!" : "Player 2 venceu!";
        jogar(0, "Duke");
        esperar(() -> mensagens.contains("2: Sua Vez."));
        jogar(1, "Desafiar");
        esperar(() -> mensagens.contains("2: " + vencedor));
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
     * Método que joga um Income do jogador 1, passado pelos outros e fechado por ele, e espera
     * que todas as janelas o resolvam
     */
    private void rodadaDeRenda() throws Exception {
        jogar(0, "Income");
        for (int i = 1; i <= 4; i++) {
            int jogador = i % 4;
            esperar(() -> vez(jogador));
            jogar(jogador, null);
        }
        esperar(() -> todas("Player 1 MOEDAS", i -> "Player 1 MOEDAS : 3") && vez(1));
    }

    /**
     * Método que clica em Nova Jogada na janela dada e, se houver resposta, a digita
     */
    private void jogar(int janela, String resposta) throws Exception {
        SwingUtilities.invokeLater(janelas[janela]::novaJogada);
        if (resposta != null) {
            JOptionPane[] pergunta = new JOptionPane[1];
            esperar(() -> (pergunta[0] = dialogo(true)) != null);
            SwingUtilities.invokeLater(() -> {
                pergunta[0].setInputValue(resposta);
                pergunta[0].setValue(JOptionPane.OK_OPTION);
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
            int janela = List.of(janelas).indexOf(dono);
            mensagens.add((janela + 1) + ": " + painel.getMessage());
            JOptionPane fechar = painel;
            SwingUtilities.invokeLater(() -> fechar.setValue(JOptionPane.OK_OPTION));
        }
        return fechou;
    }

    private void esperar(BooleanSupplier condicao) throws InterruptedException {
        for (long fim = System.currentTimeMillis() + 10000; !condicao.getAsBoolean(); Thread.sleep(20)) {
            fecharMensagens();
            assertTrue(System.currentTimeMillis() < fim, "tempo esgotado; mensagens: " + mensagens);
        }
    }

    /**
     * Método que espera meio segundo sem diálogo novo, para que as jogadas em curso terminem
     */
    private void sossegar() throws InterruptedException {
        for (int calmo = 0; calmo < 25; Thread.sleep(20)) {
            calmo = fecharMensagens() ? 0 : calmo + 1;
        }
    }

    private boolean vez(int jogador) {
        return todas("Jogador da vez", i -> "Jogador da vez : " + (jogador + 1));
    }

    private boolean todas(String inicio, IntFunction<String> esperado) {
        for (int i = 0; i < 4; i++) {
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
